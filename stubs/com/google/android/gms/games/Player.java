/*
 * Stand-in for Google Play services' player: getPlayerId() and getDisplayName(), both taken
 * from the signed-in account.
 */
package com.google.android.gms.games;

public class Player {
    private final String id;
    private final String name;

    Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getPlayerId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }
}
