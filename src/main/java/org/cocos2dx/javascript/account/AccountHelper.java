/*
 * Signs the player in to Google Play Games and reports the outcome to the JavaScript side through
 * AccountHelperWrapper.toConnectAccount. One shared instance holds the context, activity and
 * sign-in options that init sets, so init must run before any other method. Silent sign-in reuses
 * a cached account if it already has the games scopes, and otherwise tries a silent sign-in. The
 * interactive path starts an Intent whose result comes back through
 * dealActivityResultByGooglePlay. Every successful sign-in then fetches the current Player, and
 * that Player's id is what gets reported.
 */
package org.cocos2dx.javascript.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AccountHelper {
    private static final String TAG = "AccountHelper";

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static AccountHelper instance;

    private Context context;
    private Activity activity;
    private GoogleSignInOptions gso;
    /**
     * Set by each successful sign-in path before onSignInSuccessByGooglePlay uses it to build the
     * games and players clients.
     */
    private GoogleSignInAccount signInAccount = null;
    private Player player = null;

    public static AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }
        return instance;
    }

    public void init(Context cont, Activity act) {
        context = cont;
        activity = act;

        // The games sign-in options; their scopes are what signInSilentlyByGooglePlay checks the
        // cached account against.
        gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    }

//---------------------google gplay 登录 and 解绑------------------------//
    public void signInSilentlyByGooglePlay() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // The cached account counts as signed in only if it already holds every scope in gso;
        // otherwise a silent sign-in is attempted.
        if (GoogleSignIn.hasPermissions(account, gso.getScopeArray())) {
            Log.d(TAG, "already signed in");
            signInAccount = account;
            // True marks the silent path, so if the Player fetch fails later, the account is
            // signed out instead of only reporting failure.
            onSignInSuccessByGooglePlay(true);
        }
        else {
            Log.d(TAG, "have not signed in before");
            //auto complete sign in
            Task<GoogleSignInAccount> task = GoogleSignIn.getClient(context, gso).silentSignIn();
            task.addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "player has silent signed in");
                        signInAccount = task.getResult();
                        onSignInSuccessByGooglePlay(false);
                    }
                    else {
                        Log.d(TAG, "player need manuel to sign in " + ((ApiException) task.getException()).getStatusCode());
                        // An empty id and an empty type tell JavaScript that no account is
                        // connected, which leaves manual sign-in to the game.
                        AccountHelperWrapper.toConnectAccount("", "");
                    }
                }
            });
        }
    }

    public void signInIntentByGooglePlay() {
        // Posted to the activity's UI thread, so callers on any thread can start the sign-in
        // screen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent signInIntent = GoogleSignIn.getClient(activity, gso).getSignInIntent();
                // The result comes back through dealActivityResultByGooglePlay.
                activity.startActivityForResult(signInIntent, AccountHelperWrapper.RequestCode);
            }
        });
    }

    public void signOutByGooglePlay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, gso);
                Task<Void> task = signInClient.signOut();
                task.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "google play sign out succeed");
                            // An empty id with the Google Play type marks a completed sign-out. A
                            // failure sends both fields empty instead.
                            AccountHelperWrapper.toConnectAccount("", AccountHelperWrapper.Account_GooglePlay);
                        }
                        else {
                            Log.d(TAG, "google play sign out failed");
                            AccountHelperWrapper.toConnectAccount("", "");
                        }
                    }
                });
            }
        });
    }

//-----------------GooglePlayActivity result处理----------------------//
    public void dealActivityResultByGooglePlay(Intent data) {

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        // A missing result is handled like a failed sign-in.
        if (result == null) {
            Log.d(TAG, "player sign in error，no result ");
            AccountHelperWrapper.toConnectAccount("", "");
            return;
        }

        if (result.isSuccess()) {
            Log.d(TAG, "player signed in succeed");
            // The signed in account is stored in the result.
            signInAccount = result.getSignInAccount();
            onSignInSuccessByGooglePlay(false);
        } else {
            String errorMsg = result.getStatus().getStatusMessage();
            Log.d(TAG, "player sign in error msg: " + errorMsg + "  statusId: " + result.getStatus().getStatusCode());
            AccountHelperWrapper.toConnectAccount("", "");
        }
    }

//-----------------连接google games,获取Player信息---------------------//
    private void onSignInSuccessByGooglePlay(boolean isSilent) {
        // Attaching the decor view lets Play Games draw its popups over the game's activity.
        GamesClient gamesClient = Games.getGamesClient(context, signInAccount);
        gamesClient.setViewForPopups(activity.getWindow().getDecorView());

        Task<Player> playerTask = Games.getPlayersClient(activity, signInAccount).getCurrentPlayer();
        playerTask.addOnCompleteListener(activity, new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "player client get success");
                    player = task.getResult();
                    Log.d(TAG, "player info: " + player.getPlayerId() + " " + player.getDisplayName());
                    // JavaScript receives "playerId;googlePlay" through onThirdAccountLogin.
                    AccountHelperWrapper.toConnectAccount(player.getPlayerId(),
                            AccountHelperWrapper.Account_GooglePlay);
                } else {
                    Log.d(TAG, "player client get failed");
                    if (isSilent) {
                        // After a silent sign-in, a failed Player fetch signs the account out, and
                        // the sign-out's completion does the reporting.
                        signOutByGooglePlay();
                    }
                    else {
                        AccountHelperWrapper.toConnectAccount("", "");
                    }
                }
            }
        });
    }

    private void toDisconnectAccount(String accountId) {

    }

}
