package net.calririo.teacher.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import net.calririo.teacher.entities.ShareEntity;
import net.calririo.teacher.v2.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    public static List<ShareEntity> getShareAppByCustom(Context context) {
        List<ShareEntity> list = new ArrayList<ShareEntity>();
        list.add(new ShareEntity(context.getString(R.string.wechat_friends), "com.tencent.mm"));
        list.add(new ShareEntity(context.getString(R.string.wechat_moments), "com.tencent.mm"));
        list.add(new ShareEntity(context.getString(R.string.sina_Weibo), "com.sina.weibo"));
        list.add(new ShareEntity(context.getString(R.string.mobile_phone_QQ), "com.tencent.mobileqq"));
        list.add(new ShareEntity(context.getString(R.string.qqspace), "com.tencent.mobileqq"));
        list.add(new ShareEntity(context.getString(R.string.copy_link), null));
        return list;
    }

    public static boolean checkAppExist(Context context, String packageName) {
        if (Utils.isEmptyString(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
