/*
 * Stand-in for Google Play services' sign-in entry point (com.google.android.gms.auth.api): holds
 * the GoogleSignInApi.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
