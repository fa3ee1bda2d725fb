/*
 * Stand-in for the GDT ad SDK (com.qq.e): an interstitial. A load with a position id fills on the
 * main looper; an empty id gets no ad. A shown ad opens and closes by itself after 5 seconds, or
 * earlier on close().
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static final long SHOW_TIME = 5000;

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean showing;

    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            if (showing) {
                showing = false;
                listener.onADClosed();
            }
        }
    };

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no ad for position " + posId));
                    return;
                }
                listener.onADReceive();
            }
        });
    }

    public void show() {
        showing = true;
        listener.onADOpened();
        handler.postDelayed(closeRunnable, SHOW_TIME);
    }

    public void close() {
        handler.removeCallbacks(closeRunnable);
        closeRunnable.run();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        showing = false;
    }
}
