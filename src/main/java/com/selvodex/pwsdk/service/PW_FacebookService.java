/*
 * Runs a Facebook login with the public_profile read permission and sends its outcome either to
 * the account login or to the guest-bind flow. login and bindAccount each register their own
 * callback on the one shared CallbackManager through LoginManager, then start the login. The
 * hosting activity must pass its onActivityResult on to this class, because that is the only way a
 * result reaches callbackManager and so the callback. A success passes the Facebook user id and
 * access token on to the server request. A cancel or error becomes a failure that carries the
 * localized cancel text, or the error message prefixed with " [Facebook] ".
 */
package com.selvodex.pwsdk.service;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selvodex.playwahlesdk.R;
import com.selvodex.pwsdk.bind.PW_TouristBindThirdActivity;
import com.selvodex.pwsdk.login.PW_LoginActivity;

import java.util.Collections;

/**
 * Facebook login for the login screen and the guest-bind screen.
 */
public class PW_FacebookService {

    private static final PW_FacebookService instance = new PW_FacebookService();

    /**
     * Both flows share this manager, so a result goes to whichever callback was registered most
     * recently.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static PW_FacebookService getInstance() {
        return instance;
    }

    public void login(final PW_LoginActivity activity) {
        start(activity, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
                // The Facebook user id goes in as the username and the access token as the
                // password, which is the shape loginThirdAction sends to /login.
                PW_LoginService.getInstance().loginThirdAction("facebook", result.getAccessToken().getUserId(), result.getAccessToken().getToken(), activity);
            }

            public void onCancel() {
                activity.loginFail(PW_MainService.getInstance().getString(R.string.pwui_cancel));
            }

            public void onError(FacebookException e) {
                activity.loginFail(" [Facebook] " + e.getMessage());
            }
        });
    }

    public void bindAccount(final PW_TouristBindThirdActivity activity) {
        final PW_TouristBindThirdService bindService = PW_TouristBindThirdService.getInstance();
        start(activity, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
                // Uses the same id and token pair as login, but sends it to /bind for the saved
                // guest account.
                bindService.bindThirdAction("facebook", result.getAccessToken().getUserId(), result.getAccessToken().getToken(), activity);
            }

            public void onCancel() {
                // Passing true makes bindFail show the bind-failure toast with the cancel text
                // appended.
                bindService.bindFail(PW_MainService.getInstance().getString(R.string.pwui_cancel), true);
            }

            public void onError(FacebookException e) {
                bindService.bindFail(" [Facebook] " + e.getMessage(), true);
            }
        });
    }

    private void start(Activity activity, FacebookCallback<LoginResult> callback) {
        // The callback is registered before the login starts, so the result that arrives later
        // through onActivityResult finds this call's callback.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /**
     * Call this from the hosting activity's onActivityResult; without it, no callback from login
     * or bindAccount ever runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
