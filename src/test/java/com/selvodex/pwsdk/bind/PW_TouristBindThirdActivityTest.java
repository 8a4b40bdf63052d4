/*
 * Tests the guest-bind screen against the local account server. Each test first logs in as a
 * guest, which saves the credentials that the bind request sends. A bind is confirmed when a later
 * provider login returns the guest's user id. The tests cover a Google cancel followed by success,
 * Facebook binding and its switch-off, refusal of an id already tied to another account, and the
 * close button compared with back.
 */
package com.selvodex.pwsdk.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selvodex.playwahlesdk.R;
import com.selvodex.pwsdk.PW_ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PW_TouristBindThirdActivityTest extends PW_ServerTest {

    /**
     * The guest account whose user id a bound provider login must return.
     */
    private LoginScreen guest;

    @Before
    public void loginAsGuest() throws Exception {
        guest = open(LoginScreen.class);
        // Tapping pw_bind_Btn logs in as a guest, which saves the guest's username and password
        // under pw_sdk_info for /bind.
        tap(guest, R.id.pw_bind_Btn);
    }

    /**
     * Logs in with the given Google id on a new login screen; once the id is bound, the server
     * returns the guest's account for it.
     */
    private LoginScreen googleLogin(String id) throws Exception {
        LoginScreen screen = open(LoginScreen.class);
        tap(screen, R.id.pw_google_login_btn);
        answer(screen, Activity.RESULT_OK, googleAccount(id));
        return screen;
    }

    @Test
    public void bindGoogleAfterACancel() throws Exception {
        PW_TouristBindThirdActivity screen = open(PW_TouristBindThirdActivity.class);
        tap(screen, R.id.pw_google_bind_btn);
        // A cancelled result has no extras, so sign-in fails and the screen stays open with a
        // bind-failure toast tagged [Google].
        answer(screen, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.pw_bind_fail) + " [Google] "));

        // Retrying on the same screen shows that a cancel leaves the screen usable.
        tap(screen, R.id.pw_google_bind_btn);
        answer(screen, Activity.RESULT_OK, googleAccount("g1"));
        assertTrue(screen.isFinishing());
        // The same user id proves that g1 now maps to the guest account rather than to a new
        // account.
        assertEquals(guest.user.userId, googleLogin("g1").user.userId);
    }

    @Test
    public void bindFacebookUnlessSwitchedOff() throws Exception {
        PW_TouristBindThirdActivity screen = open(PW_TouristBindThirdActivity.class);
        tap(screen, R.id.pw_facebook_bind_btn);
        answer(screen, Activity.RESULT_OK, facebookAccount("f1"));
        assertTrue(screen.isFinishing());

        // Without the Facebook application id, isOpenFbLogin is false, so the button starts no
        // sign-in and only shows pw_login_quicklock.
        metaData.remove("com.facebook.sdk.ApplicationId");
        PW_TouristBindThirdActivity off = open(PW_TouristBindThirdActivity.class);
        tap(off, R.id.pw_facebook_bind_btn);
        assertNull(shadowOf(off).getNextStartedActivityForResult());
        assertEquals(off.getString(R.string.pw_login_quicklock), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idBoundToAnotherAccountIsRefused() throws Exception {
        // A Google login with g2 first ties g2 to a new account of its own, so binding g2 to the
        // guest must be refused.
        googleLogin("g2");
        PW_TouristBindThirdActivity screen = open(PW_TouristBindThirdActivity.class);
        tap(screen, R.id.pw_google_bind_btn);
        answer(screen, Activity.RESULT_OK, googleAccount("g2"));
        assertFalse(screen.isFinishing());
        // The toast is pw_bind_fail followed directly by the server's message, as bindFail builds
        // it.
        assertEquals(screen.getString(R.string.pw_bind_fail) + "already bound to another account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeCountsAsACancelledBindAndBackStays() throws Exception {
        PW_TouristBindThirdActivity screen = open(PW_TouristBindThirdActivity.class);
        // Back must not finish the screen; only the close button does, and that is reported as a
        // cancelled bind.
        pressBack(screen);
        assertFalse(screen.isFinishing());
        tap(screen, R.id.pw_close_bind_btn);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.pw_bind_fail) + screen.getString(R.string.pwui_cancel), ShadowToast.getTextOfLatestToast());
    }
}
