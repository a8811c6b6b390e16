// Stand-in for the Umeng share SDK (com.umeng.socialize.utils.OauthHelper): platforms authorized by doOauthVerify.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class OauthHelper {
    private static final Set<SHARE_MEDIA> authenticated = EnumSet.noneOf(SHARE_MEDIA.class);

    /**
     * The context is ignored and authorization lasts only in memory for the running process,
     * unlike the Umeng SDK, which checks saved authorization.
     */
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return authenticated.contains(platform);
    }

    public static void authenticated(SHARE_MEDIA platform) {
        authenticated.add(platform);
    }
}
