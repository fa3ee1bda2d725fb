/*
 * Stand-in for the GDT ad SDK (com.qq.e): the splash's events.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADDismissed();

    void onNoAD(AdError adError);
}
