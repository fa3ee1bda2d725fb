/*
 * Stand-in for Google Play services' players client: getCurrentPlayer() looks up the account's
 * player, which succeeds while the account is still the signed-in one when the lookup runs.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Callable;

public class PlayersClient {
    private final Context context;
    private final GoogleSignInAccount account;

    PlayersClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(new Callable<Player>() {
            @Override
            public Player call() throws ApiException {
                if (account != GoogleSignIn.getLastSignedInAccount(context)) {
                    throw new ApiException(new Status(4, "SIGN_IN_REQUIRED"));
                }
                return new Player(account.id, account.name);
            }
        });
    }
}
