package com.caldavel.gmsupersdk.util;

import android.content.Context;

/**
 * 按名称获取宿主应用的资源id
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static Object getResourceData(Context context, String className, String name) {
        return getIdByName(context, className, name);
    }
}
