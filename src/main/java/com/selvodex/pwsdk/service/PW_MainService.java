package com.selvodex.pwsdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.UUID;

/**
 * Holds the application context: its meta-data, strings, toasts and the device's guest id.
 */
public class PW_MainService {

    private static final PW_MainService instance = new PW_MainService();

    public Context context;

    /** The screens set it before each attempt; a login or bind result is delivered only while it is true. */
    public boolean canLoginStatusCallback = false;

    public static PW_MainService getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application's meta-data value, or "" when it is not set. */
    public String getMetaDataByKey(String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public void showToastMessage(int resId) {
        showToastMessage(resId, "");
    }

    /** Posted to the main thread, since results come back on others. */
    public void showToastMessage(int resId, String message) {
        final String text = getString(resId) + message;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public boolean isOpenFbLogin() {
        return !TextUtils.isEmpty(getMetaDataByKey("com.facebook.sdk.ApplicationId"));
    }

    /** Made once and kept, so one device stays one guest. */
    public String getDeviceUUID() {
        SharedPreferences preferences = context.getSharedPreferences("pw_sdk_info", Context.MODE_PRIVATE);
        String uuid = preferences.getString("device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }
}
