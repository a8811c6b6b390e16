// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SocializeConfig): the one config that
// keeps the platform handlers added to the SDK.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

    public static SocializeConfig getSocialConfig() {
        return config;
    }

    /**
     * Does nothing here, unlike the Umeng SDK, where it turns off the SDK's toast messages.
     */
    public void closeToast() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler h : handlers.values()) {
            if (h.getRequestCode() == requestCode) {
                return h;
            }
        }
        return null;
    }

    public boolean hasHandler(SHARE_MEDIA platform) {
        return handlers.containsKey(platform);
    }
}
