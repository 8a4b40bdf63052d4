package com.selvodex.pwsdk.util;

/**
 * The account that the server returns.
 */
public class PW_UserInfo {

    public String userId = "";
    public String userName = "";
}
