/*
 * Start screen in landscape full-screen with two text controls. tvJouer opens the Gouv picker, and
 * tvQuitter closes this activity, first showing an interstitial ad if one has loaded. The ad is
 * requested once in onCreate, and its listener sets isLoaded, which the quit path reads.
 */
package mlak.dlilek.jeu.dlilekmlak;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tvJouer, tvQuitter;
    private InterstitialAd mInterstitialAd;
    /**
     * Set only by onAdLoaded; it stays false if loading fails, and quitting then skips the ad.
     */
    boolean isLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.setContentView(R.layout.activity_main);

        tvJouer = findViewById(R.id.tvJouer);
        tvQuitter = findViewById(R.id.tvQuitter);

        tvJouer.setOnClickListener(this);
        tvQuitter.setOnClickListener(this);

        // The ad unit id is read from the popupfin string resource and must be set before loadAd
        // is called.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.popupfin));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("adss", "loaded");
                isLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }
        });
        // Only one request is made per activity instance; no retry follows a failed load.
        loadInterstitial();



    }

    private void loadInterstitial(){
        // Load ad.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tvJouer:
                // This activity is not finished here, so it remains beneath Gouv.
                startActivity(new Intent(MainActivity.this,Gouv.class));
                break;
            case R.id.tvQuitter:
                // Without a loaded ad, quitting just finishes the activity.
                if(isLoaded) {
                    mInterstitialAd.show();
                }
                finish();

                break;
        }
    }

}
