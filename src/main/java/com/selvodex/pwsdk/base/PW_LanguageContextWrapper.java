/*
 * Picks a UI locale from the device's default language and returns a context whose resources use
 * it. wrap maps the language, getLanContext applies it by building a configuration context, and
 * the result is wrapped. getCountry separately reads the country of the application's current
 * configuration.
 */
package com.selvodex.pwsdk.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

public class PW_LanguageContextWrapper extends ContextWrapper{

    public PW_LanguageContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        Locale locale = Locale.getDefault();

        String lan = locale.getLanguage();
        if (!TextUtils.isEmpty(lan)) {
            // Substring checks where the first match wins: a default language of "zh" gives
            // Locale.CHINESE, "ko" gives Korean, and an unmatched one such as "fr" falls back to
            // English.
            if (lan.contains("zh")) {
                locale = Locale.CHINESE;
            } else if (lan.contains("in")) {
                locale = new Locale("in", "");
            } else if (lan.contains("ko")) {
                locale = new Locale("ko", "");
            } else {
                locale = Locale.ENGLISH;
            }
        } else {
            locale = Locale.ENGLISH;
        }

        context = getLanContext(context, locale);

        return new ContextWrapper(context);

    }

    private static Context getLanContext(Context context, Locale locale) {

        Configuration config = context.getApplicationContext().getResources().getConfiguration();

        // The configuration comes from the application resources and is changed in place. On N and
        // above, the process-wide default locale list is replaced too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context = context.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }
        // Below KITKAT the context comes back unchanged, so the chosen locale has no effect there.
        return context;
    }

    public static String getCountry(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above, the first entry of the locale list is the primary locale.
            country = resources.getConfiguration().getLocales().get(0).getCountry();
        }
        else {
            country = resources.getConfiguration().locale.getCountry();
        }
        return country;
    }
}
