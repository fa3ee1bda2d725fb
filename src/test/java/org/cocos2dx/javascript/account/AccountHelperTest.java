/*
 * Each test begins after AppTestBase's launch, whose silent sign-in has already reported a
 * failure. Sign-in answers are built as intents carrying an id and a name. The outcome is read
 * from the last onThirdAccountLogin script or from a count of them. After each test the kept
 * account is signed out, so the next test's launch starts with none.
 */
package org.cocos2dx.javascript.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTestBase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Play Games sign-in as JS drives it, each outcome read as onThirdAccountLogin. */
public class AccountHelperTest extends AppTestBase {

    @After
    public void forgetAccount() {
        // Uses the same games sign-in options as the code under test, so the account kept by one
        // test never reaches the next launch.
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    private static Intent answer(String id, String name) {
        // The id becomes the first half of the JS value: answer("p1", "Ann") is reported as
        // "p1;googlePlay".
        return new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, id).putExtra(GoogleSignInAccount.EXTRA_NAME, name);
    }

    private static String last() {
        List<String> scripts = js();
        // js() runs the main looper first, so the newest script includes callbacks that were only
        // posted.
        return scripts.get(scripts.size() - 1);
    }

    private static String login(String value) {
        return call("onThirdAccountLogin", value);
    }

    @Test
    public void startSignsInSilentlyWithTheKeptAccount() {
        assertTrue(js().contains(login(";")));

        // Reading this answer leaves p1 as the kept account, which the relaunch below then signs
        // in silently.
        Auth.GoogleSignInApi.getSignInResultFromIntent(answer("p1", "Ann"));
        // The second AppActivity launch runs silent sign-in again, so its report is the newest
        // script.
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(login("p1;googlePlay"), last());
    }

    @Test
    public void signInIntentIsAnsweredThroughOnActivityResult() {
        ShadowActivity shadow = shadowOf(activity);
        AccountHelperWrapper.bindAccount(AccountHelperWrapper.Account_GooglePlay);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The sign-in intent is started with the same request code that
        // AppActivity.onActivityResult routes to AccountHelperWrapper.
        assertEquals(AccountHelperWrapper.RequestCode, request.requestCode);
        // Delivers the answer to AppActivity.onActivityResult the way the system would.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, answer("p2", "Bo"));
        assertEquals(login("p2;googlePlay"), last());

        AccountHelperWrapper.signInIntentByGooglePlay();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled result with an empty intent reports ";", which carries neither an id nor an
        // account type.
        assertEquals(login(";"), last());
    }

    @Test
    public void signOutAndFailedLookupOfAReusedAccountReportGooglePlay() {
        Auth.GoogleSignInApi.getSignInResultFromIntent(answer("p3", "Cy"));
        // Unbinding reports an empty id with the account type, ";googlePlay", exactly once.
        AccountHelperWrapper.unbindAccount(AccountHelperWrapper.Account_GooglePlay);
        assertEquals(1, Collections.frequency(js(), login(";googlePlay")));

        // The reused account is signed out before its player lookup runs: the lookup fails.
        Auth.GoogleSignInApi.getSignInResultFromIntent(answer("p3", "Cy"));
        AccountHelperWrapper.signInSilentlyByGooglePlay();
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // The count going from one to two shows that the failed lookup reports the same value as a
        // sign-out.
        assertEquals(2, Collections.frequency(js(), login(";googlePlay")));
    }
}
