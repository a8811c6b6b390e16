// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SocializeEntity).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
