/*
 * Stand-in for Google Play services' games client: a() looks up the account's player, which
 * succeeds while the account is still the signed-in one when the lookup runs.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public class GamesClient {
    private final Context context;
    private final GoogleSignInAccount account;

    GamesClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void a(View view) {
        // The view games popups would show over; no popup shows here.
    }

    public Task<Player> a() {
        return new Task<>(new Callable<Player>() {
            @Override
            public Player call() throws ApiException {
                if (account != GoogleSignIn.a(context)) {
                    throw new ApiException(new Status(4, "SIGN_IN_REQUIRED"));
                }
                return new Player(account.id, account.name);
            }
        });
    }
}
