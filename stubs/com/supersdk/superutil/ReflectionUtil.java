package com.supersdk.superutil;

/**
 * Stand-in for the super SDK's sign-in, which GMStoreDialog reaches by reflection. The signed-in
 * player's values come from the system properties supersdk.user_id, supersdk.role_id and
 * supersdk.token; each is null while its property is unset.
 */
public class ReflectionUtil {

    public String getUserId() {
        return System.getProperty("supersdk.user_id");
    }

    public String getRoleId() {
        return System.getProperty("supersdk.role_id");
    }

    public String getToken() {
        return System.getProperty("supersdk.token");
    }
}
