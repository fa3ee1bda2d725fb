/*
 * Stand-in for Google Play services' sign-in client: getSignInIntent() is the sign-in Intent a
 * person answers, silentSignIn() signs in with the kept account, signOut() signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.api.signin.SIGN_IN");
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return new Task<>(new Callable<GoogleSignInAccount>() {
            @Override
            public GoogleSignInAccount call() throws ApiException {
                if (GoogleSignIn.signedIn == null) {
                    throw new ApiException(new Status(4, "SIGN_IN_REQUIRED"));
                }
                return GoogleSignIn.signedIn;
            }
        });
    }

    public Task<Void> signOut() {
        // The account is forgotten at once; the task only reports it.
        GoogleSignIn.signedIn = null;
        return new Task<>(new Callable<Void>() {
            @Override
            public Void call() {
                return null;
            }
        });
    }
}
