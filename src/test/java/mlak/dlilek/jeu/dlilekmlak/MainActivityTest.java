/*
 * Robolectric tests for MainActivity: Jouer opens Gouv, and Quitter shows the loaded interstitial
 * and then finishes.
 */
package mlak.dlilek.jeu.dlilekmlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void jouerOpensGouv() {
        MainActivity main = start();
        main.tvJouer.performClick();
        assertEquals(Gouv.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitterShowsTheLoadedInterstitialAndCloses() throws Exception {
        MainActivity main = start();
        // Idling first lets the activity's own listener receive the posted onAdLoaded. Once
        // Ads.watch swaps the listener, that call would go to the watcher instead.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean shown = Ads.watch(main, "mInterstitialAd");
        main.tvQuitter.performClick();
        // The flag is set by show() through onAdOpened, so this proves that Quitter shows the ad.
        assertTrue(shown.get());
        assertTrue(main.isFinishing());
    }
}
