/** Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in player, known by display name. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }
}
