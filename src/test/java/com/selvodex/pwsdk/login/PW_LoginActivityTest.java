/*
 * Tests the login screen against the local account server. The cases are: guest login keeps one
 * account per device; the saved credentials log in until they stop matching; Google login works
 * after a cancel; Facebook login works unless its application id meta-data is removed; and back
 * does not close the screen. The logged-in account is read from LoginScreen.user, and failures
 * from the latest toast.
 */
package com.selvodex.pwsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selvodex.playwahlesdk.R;
import com.selvodex.pwsdk.PW_ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PW_LoginActivityTest extends PW_ServerTest {

    @Test
    public void guestLoginKeepsOneAccountPerDevice() throws Exception {
        LoginScreen first = open(LoginScreen.class);
        tap(first, R.id.pw_bind_Btn);
        assertTrue(first.isFinishing());
        LoginScreen second = open(LoginScreen.class);
        tap(second, R.id.pw_bind_Btn);
        // The second guest login must return the same user id, so the guest identity lasts on the
        // device from one screen to the next.
        assertEquals(first.user.userId, second.user.userId);
    }

    @Test
    public void savedAccountLogsInUntilTheServerRefusesIt() throws Exception {
        LoginScreen guest = open(LoginScreen.class);
        tap(guest, R.id.pw_bind_Btn);
        LoginScreen saved = open(LoginScreen.class);
        // regBtn logs in with the last saved credentials, which right after the guest login name
        // the guest account.
        tap(saved, R.id.regBtn);
        assertTrue(saved.isFinishing());
        assertEquals(guest.user.userId, saved.user.userId);

        // commit writes at once, so the next screen reads the wrong password.
        saved.getSharedPreferences("pw_sdk_info", 0).edit().putString("last_login_password", "wrong").commit();
        LoginScreen refused = open(LoginScreen.class);
        tap(refused, R.id.regBtn);
        assertFalse(refused.isFinishing());
        // The toast is pw_login_fail2 followed directly by the server's refusal message.
        assertEquals(refused.getString(R.string.pw_login_fail2) + "wrong username or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleLoginAfterACancel() throws Exception {
        LoginScreen screen = open(LoginScreen.class);
        tap(screen, R.id.pw_google_login_btn);
        answer(screen, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.pw_login_fail2) + " [Google] "));

        tap(screen, R.id.pw_google_login_btn);
        answer(screen, Activity.RESULT_OK, googleAccount("g1"));
        assertTrue(screen.isFinishing());
        // The account name joins the provider and the id with a colon, as in google:g1.
        assertEquals("google:g1", screen.user.userName);
    }

    @Test
    public void facebookLoginUnlessSwitchedOff() throws Exception {
        LoginScreen screen = open(LoginScreen.class);
        tap(screen, R.id.pw_facebook_login_btn);
        answer(screen, Activity.RESULT_OK, facebookAccount("f1"));
        assertTrue(screen.isFinishing());
        assertEquals("facebook:f1", screen.user.userName);

        // Removing the key turns Facebook login off for screens opened after this.
        metaData.remove("com.facebook.sdk.ApplicationId");
        LoginScreen off = open(LoginScreen.class);
        tap(off, R.id.pw_facebook_login_btn);
        assertNull(shadowOf(off).getNextStartedActivityForResult());
        assertEquals(off.getString(R.string.pw_login_quicklock), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDoesNotClose() {
        LoginScreen screen = open(LoginScreen.class);
        // Back alone must leave the login screen open.
        pressBack(screen);
        assertFalse(screen.isFinishing());
    }
}
