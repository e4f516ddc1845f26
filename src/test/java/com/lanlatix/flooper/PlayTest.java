/*
 * Tests a run on the play screen: the launch tap, springboard bounces and score, and the two ways
 * a run ends (off the side or falling below the last bounce). It also covers the game-over window
 * with its coin reward, coin pickup and expiry, the pause window, and the continue countdown.
 * Helpers reach into the screen's private fields, such as springboards, coins and player body, to
 * read physics state or to plant a coin at a chosen spot.
 */
package com.lanlatix.flooper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.lanlatix.flooper.Entities.Coin;
import com.lanlatix.flooper.Entities.Springboard;
import com.lanlatix.flooper.Screens.PlayScreen;
import com.lanlatix.flooper.Screens.TitleScreen;
import com.lanlatix.flooper.Screens.UI.PlayScreenHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

import static com.lanlatix.flooper.Phones.field;
import static com.lanlatix.flooper.Phones.label;
import static com.lanlatix.flooper.Phones.player;
import static com.lanlatix.flooper.Phones.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /** Taps anywhere on the play field, away from the pause button. */
    private static void tapField(Phone phone) {
        // Pixel 160, 200 is counted from the top left; the taps on it here never hit a button.
        phone.tap(160, 200);
    }

    private static boolean over(Phone phone) {
        return phone.describe().contains("window: Game Over");
    }

    @Test
    public void runLaunchesBouncesScoresAndEndsOffTheSide() {
        Phone phone = playing();
        // The test keeps this live queue, so later reads see the boards the screen adds and
        // removes.
        Queue<Springboard> boards = field(phone.screen(), "springboards");
        // The board at the back of the queue is the one the launch reaches first.
        Springboard first = boards.last();
        float top = boards.first().body.getPosition().y;
        tapField(phone);
        assertTrue(player(phone).getLinearVelocity().x > 0);
        phone.waitSeconds(0.3f);

        assertTrue(first.isDestroyed());
        assertEquals("1", label(phone, "1").getText().toString());
        assertEquals(3, boards.size);
        // After the bounce, the board at the front sits higher than the old front did, so a new
        // board appeared above.
        assertTrue(boards.first().body.getPosition().y > top);
        float tilt = first.body.getAngle();
        Vector2 velocity = player(phone).getLinearVelocity();
        // The bounce speed is 20 along the tilted board's normal, (-sin t, cos t) × 20: an
        // untilted board gives (0, 20), and a tilt of 0.1 rad gives about (-2.0, 19.9).
        assertEquals(-MathUtils.sin(tilt) * 20f, velocity.x, 0.01f);
        assertEquals(MathUtils.cos(tilt) * 20f, velocity.y, 0.01f);

        while (!over(phone)) phone.frame();
        assertTrue(player(phone).getPosition().x < 0);
    }

    @Test
    public void tapTurnsRisingIntoFallingAndFallingBelowTheLastBounceEndsTheRun() {
        Phone phone = playing();
        tapField(phone);
        phone.waitSeconds(0.3f);
        // A second tap while rising turns the player downward; the tap after it keeps it falling.
        tapField(phone);
        Body body = player(phone);
        assertTrue(body.getLinearVelocity().y < 0);
        tapField(phone);
        assertTrue(body.getLinearVelocity().y < 0);
        float lastBounce = ((Vector2) field(phone.screen(), "lastSpringboardBouncePos")).y;
        while (!over(phone)) phone.frame();
        // The run ends once the player is more than 1 unit below the last bounce point, while
        // still inside the left edge.
        assertTrue(body.getPosition().y < lastBounce - 1);
        assertTrue(body.getPosition().x > 0);
    }

    @Test
    public void gameOverShowsScoreNewBestAndCoinsAndTheRewardDoublesThem() {
        Phone phone = playing();
        Flooper.GAME.addNumCoins(5);
        tapField(phone);
        phone.waitSeconds(0.3f);
        Body body = player(phone);
        Array<Coin> coins = field(phone.screen(), "coins");
        // Body positions are in world units, so multiplying by PPM gives the pixel spot Coin
        // expects; placed on the player, it is picked up at once.
        coins.add(new Coin((PlayScreen) phone.screen(), body.getPosition().x * Flooper.PPM, body.getPosition().y * Flooper.PPM));
        phone.waitSeconds(2);

        assertTrue(over(phone));
        assertNotNull(label(phone, "Score: 1"));
        // A score above the previous best is shown as a new best in green.
        assertEquals(Color.GREEN, label(phone, "New Best Score: 1").getColor());
        assertNotNull(label(phone, "Coins Collected: 1"));
        assertEquals(1, Flooper.GAME.getBestScore());
        // 6 is the 5 coins added before the run plus the 1 picked up.
        assertEquals(6, Flooper.GAME.getNumCoins());
        phone.tap("rewardx2Button");
        // The reward adds the run's coins once more: 6 + 1 = 7, and the collected count shows 2.
        assertEquals(7, Flooper.GAME.getNumCoins());
        assertNotNull(label(phone, "Coins Collected: 2"));
        assertFalse(phone.describe().contains("rewardx2Button"));

        phone.tap("restartButton");
        assertTrue(phone.screen() instanceof PlayScreen);
        tapField(phone);
        phone.waitSeconds(2);
        // Scoring 1 again does not beat the best, so the best score is shown in white.
        assertTrue(label(phone, "Best Score: 1").getColor().equals(Color.WHITE));
        // On the second game over the reward button is not offered.
        assertFalse(phone.describe().contains("rewardx2Button"));
        phone.tap("titleButton");
        assertTrue(phone.screen() instanceof TitleScreen);
    }

    @Test
    public void coinsCountWhenPickedUpNotWhenExpired() {
        Phone phone = playing();
        PlayScreen screen = (PlayScreen) phone.screen();
        Array<Coin> coins = field(screen, "coins");
        coins.clear();
        Coin far = new Coin(screen, 140, 400);
        coins.add(far);
        // 4.9 s is 294 frames and 5.1 s is 306, so the coin expires between those two counts.
        phone.waitSeconds(4.9f);
        assertTrue(coins.contains(far, true));
        phone.waitSeconds(0.2f);
        assertFalse(coins.contains(far, true));
        // An expired coin is removed without being counted.
        assertEquals(0, (int) field(screen, "coinsCollected"));

        tapField(phone);
        Body body = player(phone);
        // The coin is put half a unit ahead of the player at the same height, so it is reached
        // within the next two frames.
        coins.add(new Coin(screen, (body.getPosition().x + 0.5f) * Flooper.PPM, body.getPosition().y * Flooper.PPM));
        phone.frames(2);
        assertEquals(1, (int) field(screen, "coinsCollected"));
    }

    @Test
    public void pauseWindowOffersTitleRestartAndContinueAtOnceBeforeTheLaunch() {
        Phone phone = playing();
        phone.tap("pauseButton");
        String screen = phone.describe();
        assertTrue(screen.contains("window: Paused"));
        for (String button : new String[] { "titleButton", "restartButton", "playButton" })
            assertTrue(screen.contains("button: " + button + "\n"));
        PlayScreenHUD hud = field(phone.screen(), "hud");
        phone.tap("playButton");
        // Before the launch, continuing needs no countdown: the HUD is unpaused after one frame.
        phone.frame();
        assertFalse(hud.isPaused());

        phone.tap("pauseButton");
        phone.tap("restartButton");
        assertTrue(phone.screen() instanceof PlayScreen);
        phone.tap("pauseButton");
        phone.tap("titleButton");
        assertTrue(phone.screen() instanceof TitleScreen);
    }

    @Test
    public void continueAfterTheLaunchCountsDownThreeSeconds() {
        Phone phone = playing();
        tapField(phone);
        phone.tap("pauseButton");
        Vector2 held = player(phone).getPosition().cpy();
        phone.tap("playButton");
        // After the launch, continuing first shows a countdown from 3.
        assertNotNull(label(phone, "3"));
        phone.waitSeconds(1.5f);
        assertNotNull(label(phone, "2"));
        // While the countdown runs, the player does not move.
        assertEquals(held, player(phone).getPosition());
        phone.waitSeconds(1.6f);
        // The score is still 0, so once the countdown ends no label starts with "1" and the player
        // moves again.
        assertNull(label(phone, "1"));
        assertFalse(held.equals(player(phone).getPosition()));
    }

    @Test
    public void goingToTheBackgroundPausesTheRun() {
        Phone phone = playing();
        tapField(phone);
        // Going to the background and back during a run leaves it paused.
        phone.pause();
        phone.resume();
        Vector2 held = player(phone).getPosition().cpy();
        phone.waitSeconds(0.5f);
        assertTrue(phone.describe().contains("window: Paused"));
        // Half a second after resuming, the player has still not moved.
        assertEquals(held, player(phone).getPosition());
    }
}
