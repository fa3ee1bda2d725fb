/*
 * Stand-in for Google Play services' sign-in result: reads the answer to the sign-in Intent. An
 * answer that names an account succeeds and the account is kept; any other is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(Intent answer) {
        String id = answer.getStringExtra(GoogleSignInAccount.EXTRA_ID);
        if (id != null) {
            account = new GoogleSignInAccount(id, answer.getStringExtra(GoogleSignInAccount.EXTRA_NAME));
            GoogleSignIn.signedIn = account;
            status = new Status(0, "SUCCESS");
        } else {
            account = null;
            status = new Status(12501, "SIGN_IN_CANCELLED");
        }
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public Status getStatus() {
        return status;
    }
}
