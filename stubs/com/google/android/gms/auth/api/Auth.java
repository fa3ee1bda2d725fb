/*
 * Stand-in for Google Play services' sign-in (com.google.android.gms.auth.api): h turns the answer
 * to the sign-in Intent into a GoogleSignInResult, or null when there is no answer.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final Auth h = new Auth();

    public GoogleSignInResult a(Intent data) {
        return data == null ? null : new GoogleSignInResult(data);
    }
}
