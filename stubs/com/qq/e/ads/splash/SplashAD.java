/*
 * Stand-in for the GDT ad SDK (com.qq.e): a splash. A fetch with a position id fills on the main
 * looper and shows a plain view in the container as its creative, which is dismissed by itself
 * after 5 seconds; an empty id gets no ad.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_TIME = 5000;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** fetchDelay is the load timeout; the stand-in answers within it. */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "no ad for position " + posId));
                    return;
                }
                container.addView(new View(context));
                listener.onADPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeAllViews();
                        listener.onADDismissed();
                    }
                }, SHOW_TIME);
            }
        });
    }
}
