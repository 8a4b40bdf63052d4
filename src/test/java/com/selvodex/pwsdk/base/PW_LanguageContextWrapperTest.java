/*
 * Checks that screens take their language from the default locale. Each case sets the locale,
 * opens the login screen and checks both its configured language and its cancel string. ko, zh-TW
 * and in keep their language, while fr-FR falls back to en.
 */
package com.selvodex.pwsdk.base;

import static org.junit.Assert.assertEquals;

import com.selvodex.playwahlesdk.R;
import com.selvodex.pwsdk.login.PW_LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PW_LanguageContextWrapperTest {

    @Test
    @Config(qualifiers = "ko-rKR")
    public void screensOpenInTheDeviceLanguage() {
        assertEquals("KR", PW_LanguageContextWrapper.getCountry(RuntimeEnvironment.getApplication()));
        // Each row holds the locale's language and country, then the expected language and the
        // expected cancel text.
        String[][] cases = {{"ko", "KR", "ko", "취소"}, {"zh", "TW", "zh", "取消"}, {"in", "ID", "in", "Batal"}, {"fr", "FR", "en", "Cancel"}};
        for (String[] c : cases) {
            Locale.setDefault(new Locale(c[0], c[1]));
            PW_LoginActivity screen = Robolectric.buildActivity(PW_LoginActivity.class).setup().get();
            assertEquals(c[2], screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(c[3], screen.getString(R.string.pwui_cancel));
        }
    }
}
