/*
 * Robolectric tests for Gouv, the region picker. A tap on a region button, or on choose for a
 * random pick, animates the button and locks every button. After a delay in real time, Gouv starts
 * Game with the chosen index as the "gouv" extra and finishes. awaitGame waits out that delay by
 * idling the main looper between real sleeps.
 */
package mlak.dlilek.jeu.dlilekmlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class GouvTest {
    private static Gouv start() {
        return Robolectric.buildActivity(Gouv.class).setup().get();
    }

    /** Waits, as the user does, for Gouv's delayed launch, and returns the intent it started. */
    private static Intent awaitGame(Gouv gouv) throws InterruptedException {
        // Gives up after five seconds of wall time; if Gouv started nothing by then, the result is
        // null.
        long end = System.currentTimeMillis() + 5000;
        while (!gouv.isFinishing() && System.currentTimeMillis() < end) {
            // idle() does not move wall time forward, so the loop sleeps and idles again to run
            // whatever has been posted to the main looper meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last pass runs tasks posted since the previous pass, before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(gouv).getNextStartedActivity();
    }

    @Test
    public void tappingAGouvernoratSlidesItOutAndOpensGameWithItsIndex() throws Exception {
        Gouv gouv = start();
        long tapped = System.currentTimeMillis();
        gouv.sfax.performClick();
        // Sfax slides out to the right and, as the extra shows, has index 18.
        assertSame(gouv.translateRight, gouv.sfax.getAnimation());
        // Nothing starts at the moment of the tap; the launch waits at least one second.
        assertNull(shadowOf(gouv).getNextStartedActivity());
        Intent game = awaitGame(gouv);
        assertTrue(System.currentTimeMillis() - tapped >= 1000);
        assertEquals(Game.class.getName(), game.getComponent().getClassName());
        assertEquals(18, game.getIntExtra("gouv", -1));
        assertTrue(gouv.isFinishing());
    }

    @Test
    public void chooseLoadsTheRandomMapAndOpensGameWithARandomPick() throws Exception {
        ActivityController<Gouv> controller = Robolectric.buildActivity(Gouv.class);
        // Seeded before setup(), so the pick equals the first nextInt(24) of a Random with the
        // same seed.
        controller.get().rand = new Random(11);
        Gouv gouv = controller.setup().get();
        Drawable map = gouv.ivMap.getDrawable();
        long tapped = System.currentTimeMillis();
        gouv.choose.performClick();
        assertFalse(gouv.choose.isClickable());
        // Ion loads the image when its drawable is first drawn, as the screen's next frame does.
        gouv.ivMap.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        Intent game = awaitGame(gouv);
        // The random path waits at least two seconds, longer than a direct tap.
        assertTrue(System.currentTimeMillis() - tapped >= 2000);
        assertEquals(new Random(11).nextInt(24), game.getIntExtra("gouv", -1));
        // A new drawable with a positive width shows that the random map image was loaded.
        assertNotSame(map, gouv.ivMap.getDrawable());
        assertTrue(gouv.ivMap.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void eachColumnButtonSendsItsOwnIndexAndLocksBothColumns() throws Exception {
        // All 24 screens are tapped first and awaited afterwards, so their real-time delays
        // overlap.
        Gouv[] screens = new Gouv[24];
        for (int index = 0; index < 24; index++) {
            Gouv gouv = screens[index] = start();
            boolean left = index < 12;
            // Indexes 0 to 11 are the rows of lLeft and 12 to 23 the rows of lRight; index 15, for
            // example, is child 3 of lRight.
            View button = (left ? gouv.lLeft : gouv.lRight).getChildAt(index % 12);
            button.performClick();
            assertEquals(index, gouv.gouv);
            assertSame(left ? gouv.translateLeft : gouv.translateRight, button.getAnimation());
            assertFalse(gouv.choose.isClickable());
            // A tap on either column locks every button in both columns.
            for (LinearLayout column : new LinearLayout[]{gouv.lLeft, gouv.lRight}) {
                for (int row = 0; row < column.getChildCount(); row++) {
                    assertFalse(column.getChildAt(row).isClickable());
                }
            }
        }
        for (Gouv gouv : screens) {
            assertEquals(Game.class.getName(), awaitGame(gouv).getComponent().getClassName());
        }
    }
}
