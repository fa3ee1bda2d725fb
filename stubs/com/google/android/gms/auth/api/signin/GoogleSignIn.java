/*
 * Stand-in for Google Play services' sign-in: keeps the signed-in account (none at first), which
 * the last-account lookup and the permission check answer from, and hands out clients.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    static GoogleSignInAccount signedIn = null;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, String[] scopes) {
        // Every sign-in here is made with the one set of options, so the kept account holds all
        // their scopes and any other account holds none.
        return account != null && account == signedIn;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
