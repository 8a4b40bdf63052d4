/*
 * Base for Robolectric screen tests run against a local PW_AccountServer. Before each test the
 * server starts and its address goes into the application's pw_server_url meta-data, where
 * getMetaDataByKey reads it; after each test the server stops. The helpers open activities, click
 * buttons and return results to the sign-in activities the screens start. settle then joins the
 * login service's last request thread and runs the main looper, so that callbacks and the toasts
 * they post finish before the asserts.
 */
package com.selvodex.pwsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.selvodex.pwsdk.login.PW_LoginActivity;
import com.selvodex.pwsdk.service.PW_LoginService;
import com.selvodex.pwsdk.util.PW_UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pwserver.PW_AccountServer;

/** Screens against the stand-in account server, which pw_server_url points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class PW_ServerTest {

    protected final PW_AccountServer server = new PW_AccountServer();
    protected Bundle metaData;

    /** The login screen, keeping the account that it was given. */
    public static class LoginScreen extends PW_LoginActivity {
        /**
         * Stays null until a login succeeds, so comparing user ids throws if the screen never
         * logged in.
         */
        public PW_UserInfo user;

        @Override
        public void loginSuccess(PW_UserInfo loginData) {
            user = loginData;
            // Calling super keeps PW_LoginActivity's own success handling, which the tests check
            // through isFinishing.
            super.loginSuccess(loginData);
        }
    }

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager lets the test change the meta-data that getMetaDataByKey
        // reads. The bundle is kept so that tests can remove keys later.
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // start binds a free loopback port, and each test instance has its own server object with
        // no accounts in it.
        metaData.putString("pw_server_url", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        // setup runs create, start and resume, so PW_BaseActivity.onCreate has set up
        // PW_MainService before any tap.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Taps a button, then waits for the request that it sends. */
    protected static void tap(Activity activity, int buttonId) throws Exception {
        activity.findViewById(buttonId).performClick();
        settle();
    }

    /** Answers the sign-in screen that the activity started last. */
    protected static void answer(Activity activity, int resultCode, Intent data) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Hands the result back through onActivityResult together with the intent of the latest
        // startActivityForResult. If nothing was started, the null result makes this throw.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
        settle();
    }

    protected static Intent googleAccount(String id) {
        // Result data in the form GoogleSignIn.getSignedInAccountFromIntent reads. The token is
        // built from the id, so g1 gives google-token-g1 and the token is never empty.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-token-" + id);
    }

    protected static Intent facebookAccount(String id) {
        // Extras in the form LoginManager's callback reads; f1 gives facebook-token-f1.
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_TOKEN, "facebook-token-" + id);
    }

    protected static void pressBack(Activity activity) {
        // Sends a down and then an up event, like a real key press, so the activity's back
        // handling runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected static void settle() throws InterruptedException {
        // Joining first lets the worker thread deliver its callback, which may post toasts; idling
        // the main looper then runs those posts.
        Thread thread = PW_LoginService.getInstance().thread;
        if (thread != null) {
            thread.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
