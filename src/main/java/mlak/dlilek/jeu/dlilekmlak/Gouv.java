/*
 * Shows a landscape, full-screen picker of 24 buttons in two columns plus a choose control, and
 * hands one index from 0 to 23 to Game. onCreate binds the buttons and registers this activity as
 * the click listener for every one of them. onClick then records the index in gouv, animates the
 * tapped button, disables further input and starts a thread. That thread waits delay ms, launches
 * Game and closes this screen. The fields gouv and delay are written on the UI thread and read by
 * that thread after its sleep.
 */
package mlak.dlilek.jeu.dlilekmlak;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import java.util.Random;

public class Gouv extends AppCompatActivity implements View.OnClickListener{
    /**
     * Index passed to Game under the extra key gouv; it stays -1 until a click in onClick sets it
     * to a value from 0 to 23.
     */
    int gouv = -1;
    Random rand = new Random();
    /**
     * Milliseconds the launch thread sleeps: 1000 after a column button, raised to 2000 when
     * choose is tapped.
     */
    int delay = 1000;

    Animation translateLeft, translateRight;
    LinearLayout lLeft, lRight;
    TextView choose;
    ImageView ivMap;

    /**
     * Buttons bound in bindViewsLeft (tunis to bizerte) map to indices 0..11 in onClick, and those
     * bound in bindViewsRight (siliana to tataouin) map to 12..23.
     */
    public Button tunis , ariana , benarous , monastir , manouba , sousse , zagouan , nabeul , mahdia , jandouba ,
            baja , bizerte , siliana , touzer , kaf , kairouan , bouzid , gabes , sfax , gasrine , madnin , gafsa ,
            gbeli , tataouin ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags are set before setContentView, because requesting a window
        // feature after content has been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The views exist only after this call, so the bind and listener helpers must run after
        // it; otherwise findViewById returns null and setOnClickListener throws.
        this.setContentView(R.layout.activity_play_mode);
        bindViewsLeft();
        bindViewsRight();

        choose = findViewById(R.id.choose);
        ivMap = findViewById(R.id.ivMap);
        lLeft = findViewById(R.id.lLeft);
        lRight = findViewById(R.id.lRight);

        // Registering listeners needs the buttons bound above, so these calls must follow
        // bindViewsLeft and bindViewsRight.
        addListenerToLeft();
        addListenerToRight();

        choose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both animations are loaded on each click, before the switch, because a case may start
        // either one.
        translateLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
        translateRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);

        // Each case animates the tapped button and stores its fixed index. For example, tapping
        // kaf starts translateRight and sets gouv to 14, and the launch then waits the default
        // 1000 ms.
        switch (v.getId()){

            case R.id.tunis:
                tunis.startAnimation(translateLeft);
                gouv = 0;
                break;
            case R.id.ariana:
                ariana.startAnimation(translateLeft);
                gouv = 1;
                break;
            case R.id.benarous:
                benarous.startAnimation(translateLeft);
                gouv = 2;
                break;
            case R.id.monastir:
                monastir.startAnimation(translateLeft);
                gouv = 3;
                break;
            case R.id.manouba:
                manouba.startAnimation(translateLeft);
                gouv = 4;
                break;
            case R.id.sousse:
                sousse.startAnimation(translateLeft);
                gouv = 5;
                break;
            case R.id.zagouan:
                zagouan.startAnimation(translateLeft);
                gouv = 6;
                break;
            case R.id.nabeul:
                nabeul.startAnimation(translateLeft);
                gouv = 7;
                break;
            case R.id.mahdia:
                mahdia.startAnimation(translateLeft);
                gouv = 8;
                break;
            case R.id.jandouba:
                jandouba.startAnimation(translateLeft);
                gouv = 9;
                break;
            case R.id.baja:
                baja.startAnimation(translateLeft);
                gouv = 10;
                break;
            case R.id.bizerte:
                bizerte.startAnimation(translateLeft);
                gouv = 11;
                break;
            case R.id.siliana:
                // From siliana onward, buttons slide with translateRight instead of translateLeft.
                siliana.startAnimation(translateRight);
                gouv = 12;
                break;
            case R.id.touzer:
                touzer.startAnimation(translateRight);
                gouv = 13;
                break;
            case R.id.kaf:
                kaf.startAnimation(translateRight);
                gouv = 14;
                break;
            case R.id.kairouan:
                kairouan.startAnimation(translateRight);
                gouv = 15;
                break;
            case R.id.bouzid:
                bouzid.startAnimation(translateRight);
                gouv = 16;
                break;
            case R.id.gabes:
                gabes.startAnimation(translateRight);
                gouv = 17;
                break;
            case R.id.sfax:
                sfax.startAnimation(translateRight);
                gouv = 18;
                break;
            case R.id.gasrine:
                gasrine.startAnimation(translateRight);
                gouv = 19;
                break;
            case R.id.madnin:
                madnin.startAnimation(translateRight);
                gouv = 20;
                break;
            case R.id.gafsa:
                gafsa.startAnimation(translateRight);
                gouv = 21;
                break;
            case R.id.gbeli:
                gbeli.startAnimation(translateRight);
                gouv = 22;
                break;
            case R.id.tataouin:
                tataouin.startAnimation(translateRight);
                gouv = 23;
                break;
            case R.id.choose:
                // Loads an image into ivMap through Ion from an android.resource URI built from
                // the package name.
                Ion.with(ivMap).load("android.resource://"+ getPackageName() +"/2131099801");
                // Random pick among all 24 gouvernorats (0..23)
                gouv = rand.nextInt(24);
                // Doubles the wait before Game opens, for this path only.
                delay = 2000;
                break;
        }

        // Runs before the thread starts, so later taps on the column buttons or on choose cannot
        // start a second delayed launch.
        disableButtons();

        // Waits delay ms off the UI thread so the button animation can play, then opens Game with
        // the chosen index. finish() is in the finally block, so this screen closes even if the
        // sleep is interrupted and Game never starts.
        Thread background = new Thread() {
            // Reads gouv and delay after sleeping. No later click can change them, because
            // disableButtons has already run.
            public void run() {
                try {
                    sleep(delay);
                    Intent intent = new Intent(Gouv.this, Game.class);
                    // Game reads the chosen index under the key gouv.
                    intent.putExtra("gouv", gouv);
                    startActivity(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        };
        background.start();

    }

    /**
     * Must run after setContentView; a field stays null if its id is not found in the layout.
     */
    private void bindViewsLeft() {
        tunis = findViewById(R.id.tunis);
        ariana = findViewById(R.id.ariana);
        benarous = findViewById(R.id.benarous);
        monastir = findViewById(R.id.monastir);
        manouba = findViewById(R.id.manouba);
        sousse = findViewById(R.id.sousse);
        zagouan = findViewById(R.id.zagouan);
        nabeul = findViewById(R.id.nabeul);
        mahdia = findViewById(R.id.mahdia);
        jandouba = findViewById(R.id.jandouba);
        baja = findViewById(R.id.baja);
        bizerte = findViewById(R.id.bizerte);
    }

    private void bindViewsRight(){
        siliana = findViewById(R.id.siliana);
        touzer = findViewById(R.id.touzer);
        kaf = findViewById(R.id.kaf);
        kairouan = findViewById(R.id.kairouan);
        bouzid = findViewById(R.id.bouzid);
        gabes = findViewById(R.id.gabes);
        sfax = findViewById(R.id.sfax);
        gasrine = findViewById(R.id.gasrine);
        madnin = findViewById(R.id.madnin);
        gafsa = findViewById(R.id.gafsa);
        gbeli = findViewById(R.id.gbeli);
        tataouin = findViewById(R.id.tataouin);
    }

    /**
     * The order of registration does not matter, because onClick dispatches on the view id.
     */
    private void addListenerToLeft() {
        ariana.setOnClickListener(this);
        tunis.setOnClickListener(this);
        benarous.setOnClickListener(this);
        monastir.setOnClickListener(this);
        manouba.setOnClickListener(this);
        sousse.setOnClickListener(this);
        zagouan.setOnClickListener(this);
        nabeul.setOnClickListener(this);
        mahdia.setOnClickListener(this);
        jandouba.setOnClickListener(this);
        baja.setOnClickListener(this);
        bizerte.setOnClickListener(this);
    }

    private void addListenerToRight() {
        siliana.setOnClickListener(this);
        touzer.setOnClickListener(this);
        kaf.setOnClickListener(this);
        kairouan.setOnClickListener(this);
        bouzid.setOnClickListener(this);
        gabes.setOnClickListener(this);
        sfax.setOnClickListener(this);
        gasrine.setOnClickListener(this);
        madnin.setOnClickListener(this);
        gafsa.setOnClickListener(this);
        gbeli.setOnClickListener(this);
        tataouin.setOnClickListener(this);
    }

    /**
     * Makes every child of both columns, and choose, neither clickable nor focusable. This is never
     * undone, because the activity finishes after the launch.
     */
    public void disableButtons(){
        // Walks the direct children by index; an empty column skips the loop and has no effect.
        for (int i = 0; i < lLeft.getChildCount(); i++) {
            View child = lLeft.getChildAt(i);
            child.setClickable(false);
            child.setFocusable(false);
        }

        for (int i = 0; i < lRight.getChildCount(); i++) {
            View child = lRight.getChildAt(i);
            child.setClickable(false);
            child.setFocusable(false);
        }
        // choose is switched off apart from the two column loops.
        choose.setClickable(false);
        choose.setFocusable(false);
    }
}
