/*
 * Stand-in for Google Play services' games client: takes the view that games popups would show
 * over; no popup shows here.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }
}
