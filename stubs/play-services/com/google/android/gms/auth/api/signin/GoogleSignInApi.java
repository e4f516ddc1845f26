/**
 * Stand-in for Google Sign-In's GoogleSignInApi: reads the sign-in screen's result intent and
 * signs its account in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, null));
        }
        // Takes the account as a plain display-name string, unlike Google Sign-In's parcelled
        // account, and stores it for getLastSignedInAccount.
        String name = data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT);
        if (name == null) {
            String message = data.getStringExtra(GoogleSignInClient.EXTRA_STATUS_MESSAGE);
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.ERROR, message));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(name);
        GoogleSignIn.signedInAccount = account;
        return new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS));
    }
}
