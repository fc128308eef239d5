package com.caldavel.gmsupersdk.util;

/**
 * SDK常量
 */
public class Constant {
    //错误日志tag
    public static final String tagError = "gmStoreError";
}
