/*
 * Stand-in for the GDT ad SDK (com.qq.e): the interstitial's events.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError adError);

    void onADOpened();

    void onADClosed();
}
