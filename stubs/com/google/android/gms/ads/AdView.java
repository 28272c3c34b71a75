// Stand-in for the ads library's banner view: there is no ad server here, so loadAd only reports
// onAdLoaded to the listener later on the main looper, as a served banner would.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }
}
