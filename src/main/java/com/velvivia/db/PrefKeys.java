/*
 * Holds the key strings used to store login state, user profile fields, language, currency and
 * push token; changing a value leaves data saved under the old key unreachable.
 */
package com.velvivia.db;

public class PrefKeys {
    public static final String loginStatus = "LoginStatus";
    public static final String UserToken = "UserToken";
    public static final String UserFirstName = "UserFirstName";
    public static final String UserLastName = "UserLastName";
    public static final String UserEmail = "UserEmail";
    public static final String UserMobile = "UserMobile";
    public static final String UserPassword = "UserPassword";
    public static final String language = "Language";
    public static final String Currency = "Currency";
    public static final String pushToken = "PushToken";
}
