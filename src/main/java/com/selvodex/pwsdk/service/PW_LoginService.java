/*
 * Sends login and bind forms to the account server and reports each outcome through a
 * PW_LoginInterface. loginAction and loginThirdAction both go through post, which does the HTTP
 * POST on a new thread and keeps that thread in the public field so that callers can join it. post
 * reads a JSON reply in which code 0 means success. Delivery is gated by
 * PW_MainService.canLoginStatusCallback: the first result that finds it true clears it and is
 * delivered, so a screen must set it again before each attempt. Callbacks run on the worker
 * thread, not the main thread.
 */
package com.selvodex.pwsdk.service;

import android.content.Context;

import com.selvodex.pwsdk.login.PW_LoginInterface;
import com.selvodex.pwsdk.util.PW_UserInfo;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Logs in against the account server named by the pw_server_url meta-data.
 */
public class PW_LoginService {

    private static final PW_LoginService instance = new PW_LoginService();

    /** The last request's thread. */
    public Thread thread;

    public static PW_LoginService getInstance() {
        return instance;
    }

    /** On success the credentials are saved, for a later "normal" login. */
    public void loginAction(String type, final String username, final String password, final Context context, final PW_LoginInterface callback) {
        // The wrapper writes the username and password under last_login_username and
        // last_login_password, which bindThirdAction later reads. A failure leaves the earlier
        // saved pair in place.
        post("/login", new PW_LoginInterface() {
            public void loginSuccess(PW_UserInfo userInfo) {
                context.getSharedPreferences("pw_sdk_info", Context.MODE_PRIVATE).edit()
                        .putString("last_login_username", username).putString("last_login_password", password).apply();
                callback.loginSuccess(userInfo);
            }

            public void loginFail(String message) {
                callback.loginFail(message);
            }
        }, "type", type, "username", username, "password", password);
    }

    /**
     * Third-party logins reuse the /login form, with the provider id as username and the provider
     * token as password. Nothing is saved.
     */
    public void loginThirdAction(String type, String thirdId, String token, PW_LoginInterface callback) {
        post("/login", callback, "type", type, "username", thirdId, "password", token);
    }

    /**
     * Posts the form's name and value pairs on a background thread. The reply's account, or the
     * server's or network's error message, goes to the callback while canLoginStatusCallback is true.
     */
    public void post(final String path, final PW_LoginInterface callback, final String... form) {
        // Each call replaces the field, so only the latest request's thread can be joined.
        thread = new Thread(() -> {
            PW_UserInfo userInfo = null;
            String message;
            try {
                StringBuilder body = new StringBuilder();
                // The form is read as name, value pairs. Only the values are URL-encoded, so
                // ("type","tourist","username","a b") gives type=tourist&username=a+b. A form of
                // odd length throws inside the try and ends up as the failure message.
                for (int i = 0; i < form.length; i += 2) {
                    body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
                }
                // When pw_server_url is unset, getMetaDataByKey gives "", so the URL is just the
                // path; new URL then throws MalformedURLException, which is reported as the
                // failure.
                URL url = new URL(PW_MainService.getInstance().getMetaDataByKey("pw_server_url") + path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // getInputStream throws on an HTTP error status, which lands in the catch. A reply
                // that does come back must be a JSON object with an integer code.
                JSONObject reply = new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
                // optString gives "" when there is no message, so a refused reply without one
                // reaches loginFail as an empty string.
                message = reply.optString("message");
                // Any code other than 0 leaves userInfo null, so the reply counts as a failure. A
                // code 0 reply that lacks user_id or username throws JSONException and also fails.
                if (reply.getInt("code") == 0) {
                    userInfo = new PW_UserInfo();
                    userInfo.userId = reply.getString("user_id");
                    userInfo.userName = reply.getString("username");
                }
            } catch (Exception e) {
                // Network, HTTP and parse errors all become the exception's toString as the
                // failure message.
                message = e.toString();
            }
            PW_MainService mainService = PW_MainService.getInstance();
            // Clearing the flag here means one armed attempt delivers at most one result. A
            // request that finishes after that is dropped with no callback.
            if (mainService.canLoginStatusCallback) {
                mainService.canLoginStatusCallback = false;
                if (userInfo != null) {
                    // This runs on the worker thread, so a callback that touches views has to move
                    // to the main thread itself.
                    callback.loginSuccess(userInfo);
                } else {
                    callback.loginFail(message);
                }
            }
        });
        thread.start();
    }
}
