/*
 * Login screen offering guest, saved-credential, Facebook and Google sign-in. onCreate loads the
 * last saved user name and password, and each button then sets loginType and calls startLogin.
 * Guest and normal logins go straight to PW_LoginService.loginAction. Facebook is handed to
 * PW_FacebookService, and Google opens its sign-in screen, whose result onActivityResult sends
 * with the ID token to loginThirdAction. The service answers through loginSuccess, which closes
 * the screen, or loginFail, which shows a toast; the back key is ignored.
 */
package com.selvodex.pwsdk.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.selvodex.pwsdk.service.PW_LoginService;
import com.selvodex.pwsdk.service.PW_MainService;
import com.selvodex.pwsdk.util.PW_UserInfo;
import com.selvodex.pwsdk.util.PW_Util;

public class PW_LoginActivity extends PW_BaseActivity implements View.OnClickListener, PW_LoginInterface {

    private Button touristBtn, facebookLoginBtn, googleLoginBtn;
    private static final String TAG = "PW_LoginActivity";

    private static final int RC_SIGN_IN = 999;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount googleSignInAccount;

    public String username = "";
    public String password = "";

    /**
     * The default "normal" matches the regBtn path; onClick overwrites it before every startLogin.
     */
    public String loginType = "normal";
    private static final int ALERT_WINDOW_PERMISSION_CODE = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ) ;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pw_login_layout);

        touristBtn = findViewById(R.id.pw_bind_Btn);
        facebookLoginBtn = findViewById(R.id.pw_facebook_login_btn);
        googleLoginBtn = findViewById(R.id.pw_google_login_btn);

        touristBtn.setOnClickListener(this);
        findViewById(R.id.regBtn).setOnClickListener(this);
        facebookLoginBtn.setOnClickListener(this);
        googleLoginBtn.setOnClickListener(this);

        SharedPreferences pw_SharedPreferences = getSharedPreferences("pw_sdk_info", MODE_PRIVATE);
        // Both are empty strings when nothing was saved, and the normal path submits them as they
        // are.
        username = pw_SharedPreferences.getString("last_login_username", "");
        password = pw_SharedPreferences.getString("last_login_password", "");

        initGoogle();
    }

    private void initGoogle() {

        // Read from a meta-data entry; the ID token requested for this client ID is what
        // loginThirdAction receives.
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
                // getResult throws ApiException on failed or cancelled sign-in. The message,
                // prefixed with " [Google] ", is shown through loginFail.
                googleSignInAccount = task.getResult(ApiException.class);

                String token = googleSignInAccount.getIdToken();
                String userName = googleSignInAccount.getId();

                PW_Util.printMsg(TAG , userName);

                // Sends the Google account ID as the user name and the ID token as the credential;
                // this activity gets the outcome.
                PW_LoginService.getInstance().loginThirdAction("google" , userName , token , this);

            } catch (ApiException e) {
                String message = " [Google] " + e.getMessage() ;

                loginFail(message);
            }
        }

        // Forwarded for every request code so the Facebook SDK can complete a login it started.
        PW_FacebookService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void startLogin() {

        hideKeyBroad();
        PW_MainService.getInstance().canLoginStatusCallback = true;

        // Guest login uses the device UUID as the user name with an empty password, replacing the
        // values loaded from preferences.
        if (loginType.equals("tourist")) {
            username = PW_MainService.getInstance().getDeviceUUID();
            password = "";
        } else if (loginType.equals("facebook")) {
            // Facebook and Google finish asynchronously, so both return before loginAction.
            PW_FacebookService.getInstance().login(this);
            return;
        } else if (loginType.equals("google")) {

            googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
            return;
        }

        // Reached only for "tourist" and "normal". This activity is passed in both of the last two
        // arguments.
        PW_LoginService.getInstance().loginAction(loginType, username, password, this, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key is ignored
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallowed on both key down and key up, so the back key never leaves the login
            // screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // back key is ignored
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
        // Only hides the keyboard when the focused view is attached and has a window token.
        if (view.getWindowToken() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources remove the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.pw_bind_Btn) {
            loginType = "tourist";
            startLogin();

        } else if (viewId == R.id.regBtn) {
            loginType = "normal";
            startLogin();

        } else if (viewId == R.id.pw_facebook_login_btn) {

            // When Facebook login is disabled, a toast is shown instead of starting it.
            if (!PW_MainService.getInstance().isOpenFbLogin()) {
                PW_MainService.getInstance().showToastMessage(R.string.pw_login_quicklock);
                return;
            }

            loginType = "facebook";
            startLogin();

        } else if (viewId == R.id.pw_google_login_btn) {
            loginType = "google";
            startLogin();
        }

    }

    @Override
    public void loginSuccess(PW_UserInfo loginData) {

        // Posted to the UI thread so finish runs there whichever thread reports success.
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void loginFail(String message) {
        // Shows the localized failure text with the provider's message and logs it; the screen
        // stays open for another attempt.
        PW_MainService.getInstance().showToastMessage(R.string.pw_login_fail2 , message);
        PW_Util.printMsg(message);

    }

    private void registToWx() {

    }

    private void sendReqToWx() {

    }
}
