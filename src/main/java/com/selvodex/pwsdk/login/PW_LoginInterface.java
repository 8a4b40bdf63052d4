package com.selvodex.pwsdk.login;

import com.selvodex.pwsdk.util.PW_UserInfo;

/**
 * Result callbacks for a login.
 */
public interface PW_LoginInterface {

    void loginSuccess(PW_UserInfo userInfo);

    void loginFail(String message);
}
