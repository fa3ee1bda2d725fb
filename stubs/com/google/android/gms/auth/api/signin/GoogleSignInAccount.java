/*
 * Stand-in for Google Play services' sign-in: a signed-in account, made from the answer to the
 * sign-in Intent, which names it by the extras EXTRA_ID and EXTRA_NAME.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "signin.account.id";
    public static final String EXTRA_NAME = "signin.account.name";

    public final String id;
    public final String name;

    GoogleSignInAccount(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
