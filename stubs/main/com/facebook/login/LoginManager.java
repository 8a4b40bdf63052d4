// Stand-in for Facebook's LoginManager, which can't be had here. Login starts ACTION_LOGIN for a
// result: RESULT_OK with user id and token extras is a success, RESULT_CANCELED a cancel, else an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN", EXTRA_USER_ID = "user_id", EXTRA_TOKEN = "token";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.handlers.put(REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
            String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
            // A result that is neither RESULT_OK with both extras nor RESULT_CANCELED gives a
            // fixed "login failed" error; Facebook's SDK instead reads the error from the result.
            if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
                callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }
}
