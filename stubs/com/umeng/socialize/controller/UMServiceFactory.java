// Stand-in for the Umeng share SDK (com.umeng.socialize.controller.UMServiceFactory): one service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static UMSocialService getUMSocialService(String descriptor) {
        UMSocialService s = services.get(descriptor);
        if (s == null) {
            s = new UMSocialService();
            services.put(descriptor, s);
        }
        return s;
    }
}
