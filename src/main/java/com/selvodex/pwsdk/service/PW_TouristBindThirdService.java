/*
 * Ties the guest account, whose credentials the last successful loginAction saved, to a Google or
 * Facebook id by sending them to /bind through PW_LoginService.post. It turns the login-shaped
 * result into PW_TouristBindThirdInterface calls. bindFail logs a message and can also toast it
 * with the bind-failure prefix.
 */
package com.selvodex.pwsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvodex.playwahlesdk.R;
import com.selvodex.pwsdk.bind.PW_TouristBindThirdInterface;
import com.selvodex.pwsdk.login.PW_LoginInterface;
import com.selvodex.pwsdk.util.PW_UserInfo;
import com.selvodex.pwsdk.util.PW_Util;

/**
 * Binds the saved guest account to a Google or Facebook id on the account server.
 */
public class PW_TouristBindThirdService {

    private static final PW_TouristBindThirdService instance = new PW_TouristBindThirdService();

    public static PW_TouristBindThirdService getInstance() {
        return instance;
    }

    public void bindThirdAction(String type, String thirdId, String token, final PW_TouristBindThirdInterface callback) {
        // If nothing has been saved, both credentials go out as empty strings and the server
        // decides what to do with them.
        SharedPreferences preferences = PW_MainService.getInstance().context.getSharedPreferences("pw_sdk_info", Context.MODE_PRIVATE);
        PW_LoginService.getInstance().post("/bind", new PW_LoginInterface() {
            public void loginSuccess(PW_UserInfo userInfo) {
                // This result also passes through the canLoginStatusCallback gate in post, so the
                // bind screen must set that flag first.
                callback.bindSuccess(userInfo);
            }

            public void loginFail(String message) {
                callback.bindFail(message);
            }
        }, "type", type, "third_id", thirdId, "token", token,
                "username", preferences.getString("last_login_username", ""),
                "password", preferences.getString("last_login_password", ""));
    }

    public void bindFail(String message, boolean showToast) {
        // The message is always logged. showToast controls only the toast, whose text is
        // pw_bind_fail followed directly by the message.
        PW_Util.printMsg(message);
        if (showToast) {
            PW_MainService.getInstance().showToastMessage(R.string.pw_bind_fail, message);
        }
    }
}
