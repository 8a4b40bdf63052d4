/*
 * Screen that links a guest account to a Facebook or Google identity. Each button sets loginType
 * and calls startLogin, which hands Facebook to PW_FacebookService and opens the Google sign-in
 * screen for Google. The Google result arrives in onActivityResult and goes, with its ID token, to
 * PW_TouristBindThirdService.bindThirdAction, with this activity as the callback. bindSuccess
 * closes the screen and bindFail routes the message back to the service. The back key is
 * swallowed, so the close button is the shown way out.
 */
package com.selvodex.pwsdk.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.selvodex.playwahlesdk.R;
import com.selvodex.pwsdk.base.PW_BaseActivity;
import com.selvodex.pwsdk.service.PW_FacebookService;
import com.selvodex.pwsdk.service.PW_MainService;
import com.selvodex.pwsdk.service.PW_TouristBindThirdService;
import com.selvodex.pwsdk.util.PW_UserInfo;
import com.selvodex.pwsdk.util.PW_Util;

public class PW_TouristBindThirdActivity extends PW_BaseActivity implements View.OnClickListener, PW_TouristBindThirdInterface {

    private Button closeBindBtn, facebookBindBtn, googleBindBtn;
    private static final String TAG = "PW_TouristBindThirdActivity";

    /**
     * Ties the Google sign-in result seen in onActivityResult to the intent started in startLogin.
     */
    private static final int RC_SIGN_IN = 999;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount googleSignInAccount;

    public String username = "";
    public String password = "";

    /**
     * Overwritten by onClick before each startLogin; only "facebook" and "google" lead to an
     * action here.
     */
    public String loginType = "normal";
    private static final int ALERT_WINDOW_PERMISSION_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, hiding the status and navigation bars so
        // the screen runs full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ) ;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw_tourist_bindthird_layout);

        closeBindBtn = findViewById(R.id.pw_close_bind_btn);
        facebookBindBtn = findViewById(R.id.pw_facebook_bind_btn);
        googleBindBtn = findViewById(R.id.pw_google_bind_btn);

        closeBindBtn.setOnClickListener(this);
        facebookBindBtn.setOnClickListener(this);
        googleBindBtn.setOnClickListener(this);

        // Must run before any Google click, because startLogin uses mGoogleSignInClient.
        initGoogle();
    }

    private void initGoogle() {

        // The server client ID comes from a meta-data entry; asking for an ID token for it gives
        // the backend a token to check.
        String google_client_id = PW_MainService.getInstance().getMetaDataByKey("google_server_client_id");

        PW_Util.printMsg("Google Client ID: " + google_client_id);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google_client_id)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. The catch
                // turns that into a bindFail message prefixed with " [Google] ".
                googleSignInAccount = task.getResult(ApiException.class);

                String token = googleSignInAccount.getIdToken();
                // The account ID, not the email, is sent as the user name.
                String userName = googleSignInAccount.getId();

                PW_Util.printMsg(TAG , userName);

                PW_TouristBindThirdService.getInstance().bindThirdAction("google" , userName , token , this);

            } catch (ApiException e) {
                String message = " [Google] " + e.getMessage() ;

                bindFail(message);
            }
        }

        // Every result, the Google one included, is also forwarded so the Facebook SDK can finish
        // a flow it started.
        PW_FacebookService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void startLogin() {
        hideKeyBroad();
        // Set on the shared service before either provider starts.
        PW_MainService.getInstance().canLoginStatusCallback = true;

        if (loginType.equals("facebook")) {
            PW_FacebookService.getInstance().bindAccount(this);
        } else if (loginType.equals("google")) {

            googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // have to press cancel button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key in both onKeyDown and onKeyUp stops the screen from being
            // dismissed without a bind result.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // have to press cancel button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    //關閉鍵盤
    private void hideKeyBroad() {
        View view = getCurrentFocus();

        if (view == null) {
            return;
        }
        // The focused view may not be attached to a window yet, and then there is no token to hide
        // the keyboard from.
        if (view.getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources turn off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.pw_close_bind_btn) {
            String message = PW_MainService.getInstance().getString(R.string.pwui_cancel);
            // Cancelling is reported as a failure carrying the localized cancel text before the
            // screen closes.
            PW_TouristBindThirdService.getInstance().bindFail(message , true);
            closeView();
        }   else if (viewId == R.id.pw_facebook_bind_btn) {

            // When Facebook login is switched off, a toast is shown and no bind starts.
            if (!PW_MainService.getInstance().isOpenFbLogin()) {
                PW_MainService.getInstance().showToastMessage(R.string.pw_login_quicklock);
                return;
            }

            loginType = "facebook";
            startLogin();

        } else if (viewId == R.id.pw_google_bind_btn) {
            loginType = "google";
            startLogin();
        }

    }

    public void closeView() {
        // Posting to the UI thread means finish runs there, whichever thread calls closeView.
        runOnUiThread(new Runnable() {
            public void run() {
                PW_TouristBindThirdActivity.this.finish();
            }
        });
    }

    @Override
    public void bindSuccess(PW_UserInfo userInfo) {
        closeView();
    }

    @Override
    public void bindFail(String message) {
        // Passes the failure to the service with the same true flag the close button uses.
        PW_TouristBindThirdService.getInstance().bindFail(message, true);
    }
}
