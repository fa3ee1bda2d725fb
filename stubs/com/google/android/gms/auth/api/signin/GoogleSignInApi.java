/*
 * Stand-in for Google Play services' sign-in API: getSignInResultFromIntent turns the answer to the
 * sign-in Intent into a GoogleSignInResult, or null when there is no answer.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return data == null ? null : new GoogleSignInResult(data);
    }
}
