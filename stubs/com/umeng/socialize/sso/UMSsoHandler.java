// Stand-in for the Umeng share SDK (com.umeng.socialize.sso.UMSsoHandler): a platform handler with
// its request code. The stand-in's authorization completes at once, so authorizeCallBack has nothing to do.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSsoHandler {
    private SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    protected void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public int getRequestCode() {
        return 5650 + platform.ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocialConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
