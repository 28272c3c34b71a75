/*
 * Plays one round of a 24-box game. The player's box, passed in the launch intent as a position
 * 0–23, is hidden from the grid and secretly given a random value index. Each later tap on a grid
 * button draws an unused value index, shows its image with a scale animation, then slides the
 * matching value view off to the left or right. onClick sends every tap to the right handler, and
 * chooseNumber does the draw and queues the follow-up work in animation listeners. proposer and
 * acceptProp handle the offers that appear after set openings, and ads are loaded in onCreate and
 * shown mid-game and on quit.
 */
package mlak.dlilek.jeu.dlilekmlak;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.util.Random;

public class Game extends AppCompatActivity implements View.OnClickListener{
    /**
     * The 24 grid buttons, bound by bindButtons in the same order as gouvTab, so sandouk1 is
     * position 0 and sandouk24 is position 23.
     */
    public Button sandouk1,sandouk2,sandouk3,sandouk4,sandouk5,sandouk6,sandouk7,sandouk8,sandouk9,sandouk10,
            sandouk11,sandouk12,sandouk13,sandouk14,sandouk15,sandouk16,sandouk17,sandouk18,sandouk19,
            sandouk20,sandouk21,sandouk22,sandouk23,sandouk24;
    Button choosenSandouk,btnAccept,btnIgnore;
    ImageView ivSandouk,ivWinner,ivProp,ivWinMount;
    TextView tvPlay,tvClose,tvCloseDialog,tvReplay,tvQuit,tvRegisterState;
    LinearLayout moneyLeft,moneyRight,lGouvs,lTel,lWin;


    Animation translateLeft,translateRight,scaleSandouk,scaleProp,alphaGouv;
    Random rand = new Random();

    /**
     * The 24-element arrays fall into two groups. gouvTab and gouvImageTab are indexed by grid
     * position 0–23. sandoukTab, flousTab and flousTabImg are indexed by value index 0–23. All of
     * them are replaced with filled arrays in onCreate.
     */
    Integer[] gouvTab = new Integer[24];
    Integer[] sandoukTab = new Integer[24];
    Integer[] flousTab = new Integer[24];
    Integer[] flousTabImg = new Integer[24];
    Integer[] gouvImageTab = new Integer[24];
    /**
     * The offer images, indexed by propIndice. acceptProp treats index 3 as the offer that lets
     * the player swap boxes, and index 7 as the one that adds to the stored score.
     */
    Integer[] propTab = new Integer[8];
    /**
     * tabIndice holds value indexes in the order they were drawn. Slot 0 is the player's own box
     * and slots 1 onward are the opened boxes. Unused slots stay -1, which no draw from 0–23 can
     * match.
     */
    int[] tabIndice = new int[24];
    /**
     * Indexed by value index: an entry becomes 0 once that value is opened. The player's value is
     * never marked, so it stays inside the min..max range.
     */
    int[] tabI = new int[24];
    /**
     * i is the next slot of tabIndice to fill and also counts the openings plus one. min and max
     * are the lowest and highest value indexes still at -1 in tabI. action is 1 while a swap offer
     * is pending. gouv is the player's grid position, and gouvToDelete is the tapped position, or
     * -1.
     */
    int i = 1, min=0, max=23, propIndice = 0, action=0, gouv=-1, gouvToDelete=-1;
    /**
     * isLoaded tracks the mid-game interstitial and isLoaded2 the one shown on quit. Each is set
     * only from that ad's onAdLoaded callback.
     */
    boolean isLoaded = false;
    boolean isLoaded2 = false;
    boolean isLoaded3 = false;

    private InterstitialAd mInterstitialAd, mInterstitialAd2;

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_game);

        scaleProp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_prop);
        alphaGouv = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_gouvs);
        //récupération des images de proposition
        propTab = new Integer[]{R.drawable.propo01, R.drawable.prop0, R.drawable.prop1, R.drawable.switch_prop,
                R.drawable.prop2, R.drawable.prop3, R.drawable.prop4, R.drawable.prop5};

        //récupération des id des drawables
        sandoukTab = new Integer[]{R.drawable.s01, R.drawable.s1, R.drawable.s_felfel, R.drawable.s10,
                R.drawable.s50, R.drawable.s_kaskrou, R.drawable.s100, R.drawable.s250, R.drawable.s_saloum,
                R.drawable.s500, R.drawable.s1000, R.drawable.s_halwa, R.drawable.s5d, R.drawable.s10d,
                R.drawable.s15d, R.drawable.s20d, R.drawable.s25d, R.drawable.s30d, R.drawable.s50d,
                R.drawable.s75d, R.drawable.s100d, R.drawable.s150d, R.drawable.s200d, R.drawable.s_milliard};

        //récupération des ids des boutons des gouvernorats
        gouvTab = new Integer[]{R.id.sandouk1,R.id.sandouk2,R.id.sandouk3,R.id.sandouk4,R.id.sandouk5,
                R.id.sandouk6,R.id.sandouk7,R.id.sandouk8,R.id.sandouk9,R.id.sandouk10,R.id.sandouk11,
                R.id.sandouk12,R.id.sandouk13,R.id.sandouk14, R.id.sandouk15,R.id.sandouk16,R.id.sandouk17,
                R.id.sandouk18,R.id.sandouk19,R.id.sandouk20,R.id.sandouk21,R.id.sandouk22,
                R.id.sandouk23,R.id.sandouk24};

        //récupération des id des images des gouvernorats
        gouvImageTab = new Integer[]{R.drawable.sandouk1, R.drawable.sandouk2, R.drawable.sandouk3,
                R.drawable.sandouk4, R.drawable.sandouk5, R.drawable.sandouk6, R.drawable.sandouk7,
                R.drawable.sandouk8, R.drawable.sandouk9, R.drawable.sandouk10, R.drawable.sandouk11,
                R.drawable.sandouk12, R.drawable.sandouk13, R.drawable.sandouk14, R.drawable.sandouk15,
                R.drawable.sandouk16, R.drawable.sandouk17, R.drawable.sandouk18, R.drawable.sandouk19,
                R.drawable.sandouk20, R.drawable.sandouk21, R.drawable.sandouk22, R.drawable.sandouk23,
                R.drawable.sandouk24};

        //récupération des id des vues des flous
        flousTab = new Integer[]{R.id.d01, R.id.dt1, R.id.felfel, R.id.d10, R.id.d50, R.id.kaskrout,
                R.id.d100, R.id.dt250, R.id.saloum, R.id.dt500, R.id.dt1000, R.id.halwa, R.id.dt5,
                R.id.dt10, R.id.dt15, R.id.dt20, R.id.dt25, R.id.dt30, R.id.dt50, R.id.dt75, R.id.dt100,
                R.id.dt150, R.id.dt200,R.id.milliard};

        //récupération des id des images drawables des flous
        flousTabImg = new Integer[]{R.drawable.dt01, R.drawable.dt1, R.drawable.felfel, R.drawable.d10,
                R.drawable.d50, R.drawable.kaskrout, R.drawable.d100, R.drawable.dt250, R.drawable.saloum,
                R.drawable.dt500, R.drawable.dt1000, R.drawable.halwa, R.drawable.dt5, R.drawable.dt10,
                R.drawable.dt15, R.drawable.dt20, R.drawable.dt25, R.drawable.dt30, R.drawable.dt50,
                R.drawable.dt75, R.drawable.dt100,R.drawable.dt150, R.drawable.dt200, R.drawable.milliard};

        tabIndice = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
                -1,-1,-1};

        tabI = new int[]{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
                -1,-1,-1};

        // The caller passes the player's grid position under "gouv". It indexes gouvTab and
        // gouvImageTab directly, so it must be in 0–23.
        gouv = getIntent().getIntExtra("gouv", -1);
        Log.d("gouv", gouv+"");
        choosenSandouk = findViewById(gouvTab[gouv]);
        // The player's own box is removed from the grid so it cannot be opened. INVISIBLE keeps
        // its space, so the other buttons do not shift.
        choosenSandouk.setVisibility(View.INVISIBLE);
        // The player's value is drawn first. Because alreadyExist scans tabIndice, every later
        // draw in chooseNumber skips it, and it is revealed only after all 23 other boxes are
        // opened.
        tabIndice[0] = rand.nextInt(24);
        Log.d("sandouki", tabIndice[0]+"");


        tvPlay = findViewById(R.id.tvPlay);
        tvClose = findViewById(R.id.tvClose);
        tvCloseDialog = findViewById(R.id.tvCloseDialog);
        tvReplay = findViewById(R.id.tvReplay);
        tvQuit = findViewById(R.id.tvQuit);
        ivSandouk = findViewById(R.id.ivSandouk);
        ivWinner = findViewById(R.id.ivWinner);
        ivProp = findViewById(R.id.ivProp);
        ivWinMount = findViewById(R.id.ivWinMount);
        tvRegisterState = findViewById(R.id.tvRegisterState);


        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable. The same split is repeated wherever a background is
        // set below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ivWinner.setBackground(ContextCompat.getDrawable(this, gouvImageTab[gouv]));
        else
            ivWinner.setBackgroundDrawable(ContextCompat.getDrawable(this, gouvImageTab[gouv]));

        moneyLeft = findViewById(R.id.moneyLeft);
        moneyRight = findViewById(R.id.moneyRight);
        lGouvs = findViewById(R.id.lGouvs);
        lTel = findViewById(R.id.lTel);
        lWin = findViewById(R.id.lWin);
        btnAccept = findViewById(R.id.btnAccept);
        btnIgnore = findViewById(R.id.btnIgnore);

        // bindButtons must run before addListenerToGouvs, which calls setOnClickListener on the
        // sandouk fields; before binding those fields are null.
        bindButtons();
        tvPlay.setOnClickListener(this);
        tvCloseDialog.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);
        tvReplay.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
        addListenerToGouvs();

        final AdView mAdView = findViewById(R.id.adView);
        // The banner stays GONE, taking no layout space, until onAdLoaded makes it visible. If it
        // fails to load, it only logs the error code.
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                Log.d("adss","opened banner");
            }
            @Override
            public void onAdLoaded() {
                Log.d("adss","loaded banner");
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("failer add", errorCode+"");
            }

        });

        // This interstitial is shown when leaving the screen by tvQuit or Back, and only if
        // isLoaded2 says it has loaded.
        mInterstitialAd2 = new InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getString(R.string.interstitial_ad_unit_id_fin));
        mInterstitialAd2.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                Log.d("adss","loaded2");
                isLoaded2 = true;
            }
            @Override
            public void onAdClosed(){
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        loadInterstitial2();

        // This interstitial is shown once, after the ninth opening, and a new one is requested
        // when the final box is revealed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                Log.d("adss","loaded");
                isLoaded = true;
            }
            @Override
            public void onAdClosed(){
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        loadInterstitial();

    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadInterstitial2() {
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        //charger les animations
        translateLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
        translateRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
        scaleSandouk = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_sandouk);

        switch (v.getId()){
            case R.id.tvPlay:
                // Opening the grid disables tvPlay until the grid is closed, an offer is dismissed
                // or an opening finishes its scale animation.
                lGouvs.setVisibility(View.VISIBLE);
                tvPlay.setClickable(false);
                tvPlay.setFocusable(false);
                break;
            case R.id.tvClose:
                lGouvs.setVisibility(View.GONE);
                tvPlay.setClickable(true);
                tvPlay.setFocusable(true);
                break;
            case R.id.tvCloseDialog:
                lTel.setVisibility(View.GONE);
                tvPlay.setClickable(true);
                tvPlay.setFocusable(true);
                break;
            case R.id.tvReplay:
                // Replaying starts the Gouv screen and finishes this one, so a new Game starts
                // with all state reset.
                startActivity(new Intent(this, Gouv.class));
                finish();
                break;
            case R.id.tvQuit:
                // The end interstitial is shown only if it has loaded; the screen finishes either
                // way.
                if(isLoaded2) {
                    mInterstitialAd2.show();
                }
                finish();
                break;
            case R.id.btnAccept:
                acceptProp();
                break;
            case R.id.btnIgnore:
                lTel.setVisibility(View.GONE);
                tvPlay.setClickable(true);
                tvPlay.setFocusable(true);
                break;
            // Each grid button records its position, 0 for sandouk1 through 23 for sandouk24, and
            // the block after the switch acts on it.
            case R.id.sandouk1:
                gouvToDelete=0;
                break;
            case R.id.sandouk2:
                gouvToDelete=1;
                break;
            case R.id.sandouk3:
                gouvToDelete=2;
                break;
            case R.id.sandouk4:
                gouvToDelete=3;
                break;
            case R.id.sandouk5:
                gouvToDelete=4;
                break;
            case R.id.sandouk6:
                gouvToDelete=5;
                break;
            case R.id.sandouk7:
                gouvToDelete=6;
                break;
            case R.id.sandouk8:
                gouvToDelete=7;
                break;
            case R.id.sandouk9:
                gouvToDelete=8;
                break;
            case R.id.sandouk10:
                gouvToDelete=9;
                break;
            case R.id.sandouk11:
                gouvToDelete=10;
                break;
            case R.id.sandouk12:
                gouvToDelete=11;
                break;
            case R.id.sandouk13:
                gouvToDelete=12;
                break;
            case R.id.sandouk14:
                gouvToDelete=13;
                break;
            case R.id.sandouk15:
                gouvToDelete=14;
                break;
            case R.id.sandouk16:
                gouvToDelete=15;
                break;
            case R.id.sandouk17:
                gouvToDelete=16;
                break;
            case R.id.sandouk18:
                gouvToDelete=17;
                break;
            case R.id.sandouk19:
                gouvToDelete=18;
                break;
            case R.id.sandouk20:
                gouvToDelete=19;
                break;
            case R.id.sandouk21:
                gouvToDelete=20;
                break;
            case R.id.sandouk22:
                gouvToDelete=21;
                break;
            case R.id.sandouk23:
                gouvToDelete=22;
                break;
            case R.id.sandouk24:
                gouvToDelete=23;
                break;
        }
        // In normal play (action 0), the tapped box is hidden and opened through chooseNumber.
        // gouvToDelete is reset to -1 so later taps on other controls skip this block.
        if(gouvToDelete!=-1 && action==0) {
            choosenSandouk = findViewById(gouvTab[gouvToDelete]);
            choosenSandouk.setVisibility(View.INVISIBLE);
            lGouvs.setVisibility(View.GONE);
            chooseNumber();
            gouvToDelete=-1;
        }else if(gouvToDelete!=-1 && action==1){
            choosenSandouk = findViewById(gouvTab[gouvToDelete]);
            choosenSandouk.setVisibility(View.GONE);
            choosenSandouk = findViewById(gouvTab[gouv]);
            choosenSandouk.setVisibility(View.VISIBLE);
            // The grid is hidden only when the fade ends, so it stays on screen while alphaGouv
            // plays.
            alphaGouv.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lGouvs.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            lGouvs.startAnimation(alphaGouv);
            gouv = gouvToDelete;
            gouvToDelete=-1;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ivWinner.setBackground(ContextCompat.getDrawable(this, gouvImageTab[gouv]));
            else
                ivWinner.setBackgroundDrawable(ContextCompat.getDrawable(this, gouvImageTab[gouv]));

            // Clearing action makes the next grid tap open a box normally again.
            action = 0;
        }
    }

    /**
     * Binds the 24 grid buttons by their ids in position order.
     */
    private void bindButtons() {
        sandouk1 = findViewById(R.id.sandouk1);
        sandouk2 = findViewById(R.id.sandouk2);
        sandouk3 = findViewById(R.id.sandouk3);
        sandouk4 = findViewById(R.id.sandouk4);
        sandouk5 = findViewById(R.id.sandouk5);
        sandouk6 = findViewById(R.id.sandouk6);
        sandouk7 = findViewById(R.id.sandouk7);
        sandouk8 = findViewById(R.id.sandouk8);
        sandouk9 = findViewById(R.id.sandouk9);
        sandouk10 = findViewById(R.id.sandouk10);
        sandouk11 = findViewById(R.id.sandouk11);
        sandouk12 = findViewById(R.id.sandouk12);
        sandouk13 = findViewById(R.id.sandouk13);
        sandouk14 = findViewById(R.id.sandouk14);
        sandouk15 = findViewById(R.id.sandouk15);
        sandouk16 = findViewById(R.id.sandouk16);
        sandouk17 = findViewById(R.id.sandouk17);
        sandouk18 = findViewById(R.id.sandouk18);
        sandouk19 = findViewById(R.id.sandouk19);
        sandouk20 = findViewById(R.id.sandouk20);
        sandouk21 = findViewById(R.id.sandouk21);
        sandouk22 = findViewById(R.id.sandouk22);
        sandouk23 = findViewById(R.id.sandouk23);
        sandouk24 = findViewById(R.id.sandouk24);
    }

    /**
     * Registers this activity as the click handler for tvClose and all 24 grid buttons. The other
     * controls are registered in onCreate.
     */
    private void addListenerToGouvs() {
        tvClose.setOnClickListener(this);
        sandouk1.setOnClickListener(this);
        sandouk2.setOnClickListener(this);
        sandouk3.setOnClickListener(this);
        sandouk4.setOnClickListener(this);
        sandouk5.setOnClickListener(this);
        sandouk6.setOnClickListener(this);
        sandouk7.setOnClickListener(this);
        sandouk8.setOnClickListener(this);
        sandouk9.setOnClickListener(this);
        sandouk10.setOnClickListener(this);
        sandouk11.setOnClickListener(this);
        sandouk12.setOnClickListener(this);
        sandouk13.setOnClickListener(this);
        sandouk14.setOnClickListener(this);
        sandouk15.setOnClickListener(this);
        sandouk16.setOnClickListener(this);
        sandouk17.setOnClickListener(this);
        sandouk18.setOnClickListener(this);
        sandouk19.setOnClickListener(this);
        sandouk20.setOnClickListener(this);
        sandouk21.setOnClickListener(this);
        sandouk22.setOnClickListener(this);
        sandouk23.setOnClickListener(this);
        sandouk24.setOnClickListener(this);
    }

    /**
     * Opens one box. It plays a sound, draws a value index not yet in tabIndice by retrying until
     * alreadyExist is false, and marks the value in tabI. It then moves min up and max down past
     * opened values, stores the value in tabIndice[i] and shows its image. Everything else runs
     * when the animations end. For example, if 23 and then 22 are opened, max goes from 23 to 21.
     */
    private void chooseNumber() {
        playSound(R.raw.ouverture);
        int nombre = rand.nextInt(24);

        // Retries without limit, which ends because at most 23 of the 24 values are ever in
        // tabIndice when a draw is made.
        while(alreadyExist(nombre)){
            nombre = rand.nextInt(24);
            Log.d("exist","true");
        }
        tabI[nombre] = 0;

        // Both scans stop on the first value still at -1. The player's value is never marked in
        // tabI, so at least one entry stays -1.
        while(tabI[min]!=-1)
            min++;
        while(tabI[max]!=-1)
            max--;
        Log.d("borne : ", "min : "+ min+" max : "+max);

        tabIndice[i] = nombre;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ivSandouk.setBackground(ContextCompat.getDrawable(this, sandoukTab[nombre]));
        else
            ivSandouk.setBackgroundDrawable(ContextCompat.getDrawable(this, sandoukTab[nombre]));

        //définir les écouteurs d'animation des translate
        translateLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(i==24){
                    tvPlay.setClickable(false);
                    tvPlay.setFocusable(false);
                    // At the end, the player's own value from slot 0 is shown in both the winner
                    // image and the win panel, and a new mid-game interstitial is requested.
                    int index = tabIndice[0];
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        ivWinner.setBackground(ContextCompat.getDrawable(Game.this, sandoukTab[index]));
                    else
                        ivWinner.setBackgroundDrawable(ContextCompat.getDrawable(Game.this, sandoukTab[index]));
                    lWin.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        ivWinMount.setBackground(ContextCompat.getDrawable(Game.this, sandoukTab[index]));
                    else
                        ivWinMount.setBackgroundDrawable(ContextCompat.getDrawable(Game.this, sandoukTab[index]));

                    loadInterstitial();

                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(i==24){
                    tvPlay.setClickable(false);
                    tvPlay.setFocusable(false);
                    int index = tabIndice[0];
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        ivWinner.setBackground(ContextCompat.getDrawable(Game.this, sandoukTab[index]));
                    else
                        ivWinner.setBackgroundDrawable(ContextCompat.getDrawable(Game.this, sandoukTab[index]));
                    lWin.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        ivWinMount.setBackground(ContextCompat.getDrawable(Game.this, sandoukTab[index]));
                    else
                        ivWinMount.setBackgroundDrawable(ContextCompat.getDrawable(Game.this, sandoukTab[index]));

                    loadInterstitial();
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //définir l'animation de ScaleSandouk
        final int choosen = nombre;
        scaleSandouk.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvPlay.setClickable(true);
                tvPlay.setFocusable(true);
                // Value indexes 0–11 slide their view out to the left and 12–23 to the right. The
                // sound plays for 0–11 and for 18–23, and indexes 12–17 slide with no sound.
                if(choosen<12){
                    findViewById(flousTab[choosen]).startAnimation(translateLeft);
                    playSound(R.raw.wey);
                }
                else{
                    findViewById(flousTab[choosen]).startAnimation(translateRight);
                    if(choosen>17)
                        playSound(R.raw.bankaji);
                }
                // i was incremented right after the scale started, so i==10 here means nine boxes
                // are open. Offers therefore come after the 5th, 9th, 13th, 19th and 22nd
                // openings.
                if(i==10){
                    if(isLoaded)
                        mInterstitialAd.show();
                }
                if(i==6 || i==10 || i==14 || i==20 || i==23){
                    proposer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivSandouk.startAnimation(scaleSandouk);
        Log.d("courent",i+"");
        // This increment runs as soon as the animation starts, before any listener above reads i.
        i++;
    }

    /**
     * Scans all 24 slots of tabIndice. Empty slots hold -1, so only values already drawn,
     * including the player's in slot 0, return true.
     */
    public boolean alreadyExist(int n){
        boolean f = false;
        for(int x=0; x<24; x++) {
            if (tabIndice[x] == n)
                f = true;
        }
        return f;
    }

    // Each sound gets its own player, released once it has played.
    private void playSound(int sound) {
        MediaPlayer player = MediaPlayer.create(this, sound);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Shows an offer and picks its index from the opening count and max, the highest unopened
     * value index. Up to the 6th call of chooseNumber it picks 0–1, and for i 7–11 it picks 0–2.
     * From 12 on, a higher max gives higher offers: with max 23 or 22 it picks 3–7, with 21 or 20
     * it picks 3–6, and with 19 it picks 3–5. With 18 it picks 0–3, and with 17 or lower 0–2. For
     * example, at i 14 with max 21, nextInt(4)+3 gives 3–6.
     */
    public void proposer(){
        playSound(R.raw.tel);
        lTel.setVisibility(View.VISIBLE);
        tvPlay.setClickable(false);
        tvPlay.setFocusable(false);
        //choisir l'indice de proposition
        if(i<7)
            propIndice = rand.nextInt(2);
        if(i>=7 && i<12)
            propIndice = rand.nextInt(3);
        if(i>=12 && i!=23) {
            if (max == 23 || max == 22)
                propIndice = rand.nextInt(5) + 3;
            else if (max == 21 || max == 20)
                propIndice = rand.nextInt(4) + 3;
            else if (max == 19)
                propIndice = rand.nextInt(3) + 3;
            else if (max == 18)
                propIndice = rand.nextInt(4);
            else if (max == 17)
                propIndice = rand.nextInt(3);
            else
                propIndice = rand.nextInt(3);
        }
        // The last offer, after the 22nd opening, is always index 3, the swap.
        if(i==23)
            propIndice = 3;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            ivProp.setBackground(ContextCompat.getDrawable(this, propTab[propIndice]));
        else
            ivProp.setBackgroundDrawable(ContextCompat.getDrawable(this, propTab[propIndice]));

        ivProp.startAnimation(scaleProp);
    }

    /**
     * Closes the offer dialog. Index 3 turns on swap mode, so the next grid tap in onClick takes
     * the action 1 branch. Any other index ends with the win panel showing the offer's image
     * instead of a box value. Index 7 also adds 21 to the stored score first.
     */
    public void acceptProp(){
        lTel.setVisibility(View.GONE);
        tvPlay.setClickable(true);
        tvPlay.setFocusable(true);
        if(propIndice==3){
            action = 1;
            lGouvs.setVisibility(View.VISIBLE);
            tvPlay.setClickable(true);
            tvPlay.setFocusable(true);
        }
        else {
            if(propIndice==7) {
                updateScore(21);
            }
            lWin.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ivWinMount.setBackground(ContextCompat.getDrawable(this, propTab[propIndice]));
            else
                ivWinMount.setBackgroundDrawable(ContextCompat.getDrawable(this, propTab[propIndice]));
        }
    }

    private void updateScore(int value){
        // The score lasts past this game in the app's preferences.
        SharedPreferences prefs = getSharedPreferences("score", MODE_PRIVATE);
        int score = prefs.getInt("score", 0) + value;
        prefs.edit().putInt("score", score).apply();
        tvRegisterState.setText(score+"");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view action is started here and ended in onStop with an equal action built by
        // getIndexApiAction.
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        FirebaseUserActions.getInstance().end(getIndexApiAction());
    }

    @Override
    public void onBackPressed() {
        // Back behaves like tvQuit: it shows the end interstitial only if it has loaded, then
        // finishes without calling super.
        if(isLoaded2) {
            mInterstitialAd2.show();
        }
        finish();
    }

    /**
     * Builds a new view action titled "Game" on each call, for the start and end calls in onStart
     * and onStop.
     */
    public Action getIndexApiAction() {
        return Actions.newView("Game", "http://[ENTER-YOUR-URL-HERE]");
    }
}
