/*
 * Stand-in for the real-name and age check (com.tapsdk.antiaddiction). It verifies nobody, so the
 * age limit is always the one for an unverified user: -1.
 */
package com.tapsdk.antiaddiction;

public class AntiAddictionKit {
    public static int currentUserAgeLimit() {
        return -1;
    }
}
