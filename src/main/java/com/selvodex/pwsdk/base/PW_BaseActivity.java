package com.selvodex.pwsdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvodex.pwsdk.service.PW_MainService;

/**
 * Base of the SDK's screens: each opens in the device's language and starts PW_MainService.
 */
public class PW_BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PW_LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PW_MainService.getInstance().init(getApplicationContext());
    }
}
