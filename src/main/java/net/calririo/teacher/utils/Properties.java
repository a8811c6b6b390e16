package net.calririo.teacher.utils;

/** Share item names; the same texts as the strings copy_link, wechat_friends and wechat_moments. */
public class Properties {
    public static final String COPY_LINK = "复制链接";
    public static final String WEIXIN_FRIEND = "微信好友";
    public static final String WEIXIN_TIMELINE = "微信朋友圈";
}
