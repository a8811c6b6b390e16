// Stand-in for the Umeng share SDK (com.umeng.socialize.controller.UMSocialService).
// A share succeeds (200) when the platform's handler was added and content was set; the last
// shared content, with its platform, is kept for getLastShare().
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.OauthHelper;

public class UMSocialService {
    private static final int ST_OK = 200;
    private static final int ST_FAILED = 40000;

    private final SocializeEntity entity = new SocializeEntity();
    private BaseShareContent content;
    private BaseShareContent lastShare;

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocialConfig();
    }

    public void setShareMedia(BaseShareContent content) {
        this.content = content;
    }

    public void setShareContent(String text) {
        content = new BaseShareContent();
        content.setShareContent(text);
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        int code = ST_FAILED;
        if (content != null && getConfig().hasHandler(platform)) {
            content.setTargetPlatform(platform);
            lastShare = content;
            code = ST_OK;
        }
        if (listener != null) {
            listener.onComplete(platform, code, entity);
        }
    }

    /**
     * Behaves exactly as postShare here, unlike the Umeng SDK, whose direct share skips its share
     * editor.
     */
    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        postShare(context, platform, listener);
    }

    /**
     * Completes at once with an empty bundle and never calls onError or onCancel, unlike the Umeng
     * SDK, which opens the platform's authorization page.
     */
    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        OauthHelper.authenticated(platform);
        listener.onComplete(new Bundle(), platform);
    }

    // What was last shared successfully, or null.
    public BaseShareContent getLastShare() {
        return lastShare;
    }
}
