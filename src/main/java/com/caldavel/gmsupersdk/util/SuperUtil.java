package com.caldavel.gmsupersdk.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * SDK工具类
 */
public class SuperUtil {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /*获取AndroidManifest中application的meta-data值*/
    public static String getManifest(String key) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Constant.tagError, "meta-data读取失败:" + key);
            return null;
        }
    }
}
