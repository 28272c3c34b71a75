// Stand-in for the ads library's full-screen ad: there is no ad server here, so loadAd only reports
// onAdLoaded later on the main looper, and show() reports the ad opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    public void show() {
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
