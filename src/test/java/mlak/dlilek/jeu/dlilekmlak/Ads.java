/*
 * Lets a test see whether an activity shows its interstitial: it reaches the private
 * InterstitialAd field by reflection and sets a listener that flips the returned flag on
 * onAdOpened.
 */
package mlak.dlilek.jeu.dlilekmlak;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/** Tells whether an activity's loaded interstitial (a private field) is shown from now on. */
final class Ads {
    static AtomicBoolean watch(Object activity, String field) throws Exception {
        Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        AtomicBoolean shown = new AtomicBoolean();
        ((InterstitialAd) f.get(activity)).setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                shown.set(true);
            }
        });
        return shown;
    }
}
