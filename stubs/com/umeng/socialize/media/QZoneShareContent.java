// Stand-in for the Umeng share SDK (com.umeng.socialize.media.QZoneShareContent).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
