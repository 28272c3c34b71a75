/*
 * Robolectric tests that play Game through its views and read its package-visible fields directly.
 * start() builds the activity with the "gouv" extra and a Random seeded by the same number, so
 * every draw repeats from run to run. openNext taps Play and then the first remaining box, and
 * idles so the animations finish. ignoreOffer and openUntilOffer handle the banker's panel, lTel.
 * Every MediaPlayer that Game creates is collected in players so that sounds can be counted and
 * their release checked.
 */
package mlak.dlilek.jeu.dlilekmlak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * JUnit makes a new instance for each test, so this list only holds the players of the current
     * test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void knowTheSounds() {
        // The create listener is static, so it is set again before each test to point at this
        // instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Robolectric's MediaPlayer.create gives null for media it has no info on, and Game starts
        // every sound it creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task and animation frame that
        // falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts Game as Gouv does, with the player's box, and draws from a Random seeded by it. */
    private static Game start(int gouv) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game.class).putExtra("gouv", gouv);
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, intent);
        // This is set before setup() so the draws made in onCreate use the seeded Random; the
        // check on tabIndice[0] relies on this.
        controller.get().rand = new Random(gouv);
        Game game = controller.setup().get();
        // Runs the posted onAdLoaded calls while Game's own listeners are still set; a later
        // Ads.watch takes over those listeners.
        idle(0);
        return game;
    }

    private static int background(View view) {
        // Gives the drawable resource id the background was inflated from, so it can be compared
        // with R.drawable ids or Game's tables.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static View box(Game game, int box) {
        // gouvTab maps a box index from 0 to 23 to its view id.
        return game.findViewById(game.gouvTab[box]);
    }

    /** The first box, other than the player's, that is still in the grid. */
    private static int nextBox(Game game) {
        int box = 0;
        // This skips the player's box and opened boxes, which are no longer VISIBLE. It must only
        // be called while an unopened box is left.
        while (box == game.gouv || box(game, box).getVisibility() != View.VISIBLE) {
            box++;
        }
        return box;
    }

    /** Taps Play and the next box, and lets the animations run. Returns the content revealed. */
    private static int openNext(Game game) {
        game.tvPlay.performClick();
        box(game, nextBox(game)).performClick();
        idle(2000);
        // i is one more than the number of boxes opened, so tabIndice[i - 1] is the content just
        // revealed. After the first open, for example, i is 2 and this reads tabIndice[1].
        return game.tabIndice[game.i - 1];
    }

    private static void ignoreOffer(Game game) {
        if (game.lTel.getVisibility() == View.VISIBLE) {
            game.btnIgnore.performClick();
        }
    }

    private static void openUntilOffer(Game game) {
        // Returns after the first open that brings up the banker's panel.
        while (game.lTel.getVisibility() != View.VISIBLE) {
            openNext(game);
        }
    }

    @Test
    public void startHidesThePlayersBoxAndShowsItAsTheirs() {
        Game game = start(5);
        for (int box = 0; box < 24; box++) {
            assertEquals(box == 5 ? View.INVISIBLE : View.VISIBLE, box(game, box).getVisibility());
        }
        // Box 5 is the player's box, so its image, sandouk6, is shown as theirs.
        assertEquals(R.drawable.sandouk6, background(game.ivWinner));
        // Game's first draw from rand is the player's own content.
        assertEquals(new Random(5).nextInt(24), game.tabIndice[0]);
        assertEquals(View.VISIBLE, game.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void playOpensTheGridAndStaysLockedUntilClose() {
        Game game = start(0);
        game.tvPlay.performClick();
        assertEquals(View.VISIBLE, game.lGouvs.getVisibility());
        assertFalse(game.tvPlay.isClickable());
        game.tvClose.performClick();
        assertEquals(View.GONE, game.lGouvs.getVisibility());
        assertTrue(game.tvPlay.isClickable());
    }

    @Test
    public void openingABoxRevealsItsContentAndSlidesItsMoneyToItsSide() {
        Game game = start(3);
        boolean left = false, right = false;
        // Keeps opening until one content from each half has been seen: contents below 12 slide
        // left, the others slide right.
        while (!(left && right)) {
            int box = nextBox(game);
            int before = players.size();
            int content = openNext(game);
            boolean call = game.lTel.getVisibility() == View.VISIBLE;
            // Each open creates one sound, another when the content is below 12 or above 17, and a
            // third when the banker calls. For example, content 20 with no call adds two players.
            assertEquals(before + 1 + (content < 12 || content > 17 ? 1 : 0) + (call ? 1 : 0),
                    players.size());
            assertEquals(View.INVISIBLE, box(game, box).getVisibility());
            assertEquals(View.GONE, game.lGouvs.getVisibility());
            // The player's own content is never revealed by opening a box.
            assertNotEquals(game.tabIndice[0], content);
            assertEquals(game.sandoukTab[content].intValue(), background(game.ivSandouk));
            assertSame(content < 12 ? game.translateLeft : game.translateRight,
                    game.findViewById(game.flousTab[content]).getAnimation());
            left |= content < 12;
            right |= content >= 12;
            ignoreOffer(game);
        }
        // Each sound's player is released once it has played.
        idle(1000);
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void bankerCallsAfterTheSetBoxesAndLastOffersTheSwap() throws Exception {
        Game game = start(7);
        // Watch is set after start() has idled, so the ad is already loaded.
        AtomicBoolean interstitial = Ads.watch(game, "mInterstitialAd");
        List<Integer> calls = new ArrayList<>();
        for (int opened = 1; opened <= 22; opened++) {
            openNext(game);
            // The flag never resets, so the ad is first shown on the ninth open, which is the
            // second call, and the check stays true after that.
            assertEquals(opened >= 9, interstitial.get());
            if (game.lTel.getVisibility() == View.VISIBLE) {
                calls.add(opened);
                assertEquals(game.propTab[game.propIndice].intValue(), background(game.ivProp));
                game.btnIgnore.performClick();
            }
        }
        // With seed 7 the banker calls after 5, 9, 13, 19 and 22 opened boxes. The last offer has
        // index 3, the swap that is also accepted in acceptingTheSwap.
        assertEquals(Arrays.asList(5, 9, 13, 19, 22), calls);
        assertEquals(3, game.propIndice);
    }

    @Test
    public void offersFollowHowFarTheGameIsAndTheBestContentLeft() {
        Game game = start(8);
        // Each check forces the progress i and the highest remaining content max. At i 14,
        // lowering max from 20 to 19 drops offer 6. At i 20, max 18 allows 0 to 3 and max 17 only
        // 0 to 2.
        assertEquals(Set.of(0, 1), offers(game, 6, 23));
        assertEquals(Set.of(0, 1, 2), offers(game, 7, 23));
        assertEquals(Set.of(3, 4, 5, 6, 7), offers(game, 12, 22));
        assertEquals(Set.of(3, 4, 5, 6), offers(game, 14, 20));
        assertEquals(Set.of(3, 4, 5), offers(game, 14, 19));
        assertEquals(Set.of(0, 1, 2, 3), offers(game, 20, 18));
        assertEquals(Set.of(0, 1, 2), offers(game, 20, 17));
        assertEquals(Set.of(0, 1, 2), offers(game, 20, 12));
        assertEquals(Set.of(3), offers(game, 23, 20));
    }

    private static Set<Integer> offers(Game game, int i, int max) {
        // The values are written straight into the fields, bypassing play, so proposer sees only
        // the state that the check names.
        game.i = i;
        game.max = max;
        Set<Integer> seen = new TreeSet<>();
        // The 100 draws come from the game's seeded rand, so the set of offers seen is the same on
        // every run.
        for (int call = 0; call < 100; call++) {
            game.proposer();
            seen.add(game.propIndice);
        }
        return seen;
    }

    @Test
    public void ignoreOrCloseOnAnOfferGoesBackToPlay() {
        Game game = start(1);
        // Both ways out are tried on two successive offers in the same game.
        for (View dismiss : new View[]{game.btnIgnore, game.tvCloseDialog}) {
            openUntilOffer(game);
            assertFalse(game.tvPlay.isClickable());
            dismiss.performClick();
            assertEquals(View.GONE, game.lTel.getVisibility());
            assertTrue(game.tvPlay.isClickable());
        }
    }

    @Test
    public void acceptingTheSwapMakesTheNextTappedBoxThePlayers() {
        Game game = start(2);
        openUntilOffer(game);
        // Forcing index 3 picks the swap, whatever offer was drawn.
        game.propIndice = 3;
        game.btnAccept.performClick();
        assertEquals(View.VISIBLE, game.lGouvs.getVisibility());
        int box = nextBox(game);
        // After the swap, the next box tapped becomes the player's. It leaves the grid as GONE,
        // and the old box 2 returns to it.
        box(game, box).performClick();
        idle(1000);
        assertEquals(box, game.gouv);
        assertEquals(game.gouvImageTab[box].intValue(), background(game.ivWinner));
        assertEquals(View.GONE, box(game, box).getVisibility());
        assertEquals(View.VISIBLE, box(game, 2).getVisibility());
        assertEquals(View.GONE, game.lGouvs.getVisibility());
        // The swap reveals no content, so i is unchanged.
        assertEquals(6, game.i);
    }

    @Test
    public void acceptingAnOfferEndsTheGameAndTheTopOneAddsToTheScore() {
        Game game = start(4);
        openUntilOffer(game);
        int offer = game.propIndice;
        game.btnAccept.performClick();
        assertEquals(View.VISIBLE, game.lWin.getVisibility());
        assertEquals(game.propTab[offer].intValue(), background(game.ivWinMount));
        // The offer drawn with seed 4 adds nothing, so the score text stays empty.
        assertEquals("", game.tvRegisterState.getText().toString());
        // The score carries over to new Game activities: each accept of the top offer, index 7,
        // adds 21, giving 21 and then 42.
        for (int score = 21; score <= 42; score += 21) {
            game = start(4);
            openUntilOffer(game);
            game.propIndice = 7;
            game.btnAccept.performClick();
            assertEquals(View.VISIBLE, game.lWin.getVisibility());
            assertEquals(R.drawable.prop5, background(game.ivWinMount));
            assertEquals(score + "", game.tvRegisterState.getText().toString());
        }
    }

    @Test
    public void theLastBoxEndsWithTheOwnContentAndNoContentComesTwice() {
        Game game = start(6);
        // The set starts with the player's content, so a revealed copy of it would fail add.
        Set<Integer> drawn = new HashSet<>(Collections.singleton(game.tabIndice[0]));
        for (int opened = 1; opened <= 23; opened++) {
            assertEquals(View.GONE, game.lWin.getVisibility());
            int content = openNext(game);
            assertTrue(drawn.add(content));
            assertSame(content < 12 ? game.translateLeft : game.translateRight,
                    game.findViewById(game.flousTab[content]).getAnimation());
            // min and max are the lowest and highest contents not opened yet, the player's included.
            List<Integer> closed = new ArrayList<>();
            // For example, with the player holding 10 and contents 0 and 23 opened, min is 1 and
            // max is 22.
            for (int left = 0; left < 24; left++) {
                if (left == game.tabIndice[0] || !drawn.contains(left)) {
                    closed.add(left);
                }
            }
            assertEquals((int) Collections.min(closed), game.min);
            assertEquals((int) Collections.max(closed), game.max);
            ignoreOffer(game);
        }
        int own = game.sandoukTab[game.tabIndice[0]];
        // After 23 opens only the player's box is left. Game then ends on its own content, shows
        // the win panel and keeps Play locked.
        assertEquals(24, game.i);
        assertEquals(View.VISIBLE, game.lWin.getVisibility());
        assertEquals(own, background(game.ivWinMount));
        assertEquals(own, background(game.ivWinner));
        assertFalse(game.tvPlay.isClickable());
    }

    @Test
    public void replayOpensGouvAndQuitOrBackShowTheExitAdAndClose() throws Exception {
        Game game = start(9);
        // Replay goes back to Gouv and finishes this activity.
        game.tvReplay.performClick();
        assertEquals(Gouv.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        for (boolean back : new boolean[]{false, true}) {
            game = start(9);
            // The exit uses a second interstitial, mInterstitialAd2, which must be shown by both
            // Quit and Back.
            AtomicBoolean interstitial = Ads.watch(game, "mInterstitialAd2");
            if (back) {
                game.onBackPressed();
            } else {
                game.tvQuit.performClick();
            }
            assertTrue(interstitial.get());
            assertTrue(game.isFinishing());
        }
    }
}
