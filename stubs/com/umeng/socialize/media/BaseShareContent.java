// Stand-in for the Umeng share SDK (com.umeng.socialize.media.BaseShareContent): the common part of
// the platforms' share contents.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;
    private SHARE_MEDIA targetPlatform;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return targetPlatform;
    }

    public void setTargetPlatform(SHARE_MEDIA targetPlatform) {
        this.targetPlatform = targetPlatform;
    }
}
