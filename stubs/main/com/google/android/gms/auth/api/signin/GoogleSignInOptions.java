// Stand-in for Google sign-in's options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public String serverClientId;

    public static class Builder {

        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.serverClientId = base.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        /**
         * Ignored here; Google's builder adds the email scope.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
