/*
 * Stand-in for Google Play services' games entry point: a games client for a signed-in account.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {
    public static GamesClient a(Context context, GoogleSignInAccount account) {
        return new GamesClient(context, account);
    }
}
