/*
 * Tests the game's sign-in, sign-out and leaderboard flows by driving Phone the way a player
 * would. Each test starts a fresh Phone, whose first start opens the sign-in screen as another
 * app. The test then answers or cancels that screen and checks the title buttons, the intents the
 * game sends and the sign-in flag written to googleData.txt.
 */
package com.lanlatix.flooper;

import android.content.Intent;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

import static com.lanlatix.flooper.Phones.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    @Test
    public void signInChangesTheTitleAndSignOutAsksFirst() {
        Phone phone = new Phone();
        // The first start opens the sign-in screen by itself, before any tap.
        assertEquals(SIGN_IN, phone.otherApp.getAction());
        phone.signIn("Ann");
        // 5.7 s is 342 frames, which covers the splash fade and the title's slide-in that
        // TitleTest times.
        phone.waitSeconds(5.7f);
        String screen = phone.describe();
        assertTrue(screen.contains("button: playLoggedInButton\n") && screen.contains("button: leaderboardButton\n"));

        phone.tap("playLoggedInButton");
        // Signing out is not done straight away: a confirmation window opens first.
        assertTrue(phone.describe().contains("window: Signing Out"));
        phone.tap("noButtonSmall");
        assertTrue(Flooper.GAME.isPlayLoggedIn());
        assertFalse(phone.describe().contains("window: Signing Out"));
        phone.tap("playLoggedInButton");
        phone.tap("yesButtonSmall");
        // One more frame is drawn so the description shows the buttons after the sign-out has
        // taken effect.
        phone.frame();
        screen = phone.describe();
        assertTrue(screen.contains("button: playNotLoggedInButton\n") && !screen.contains("leaderboardButton"));

        phone.tap("playNotLoggedInButton");
        assertEquals(SIGN_IN, phone.otherApp.getAction());
        phone.signIn("Bob");
        assertTrue(Flooper.GAME.isPlayLoggedIn());
        phone.pause();
        // Pausing writes the signed-in flag, so the next start knows to sign in again.
        assertEquals("true", Gdx.files.local("googleData.txt").readString().trim());
        Intent before = phone.otherApp;
        phone.resume();
        // The same Intent object means resuming while signed in started no new sign-in screen.
        assertSame(before, phone.otherApp);
    }

    @Test
    public void failedSignInShowsItsDialogAndStopsTheRetries() {
        Phone phone = new Phone();
        phone.back();
        // Back on the sign-in screen cancels it, and the game answers with an error dialog.
        assertEquals("Error Signing In", String.valueOf(org.robolectric.Shadows.shadowOf(phone.dialog()).getMessage()));
        phone.ok();
        assertNull(phone.dialog());
        Intent signIn = phone.otherApp;
        phone.pause();
        phone.resume();
        // After a cancel, a pause and resume must not open the sign-in screen again.
        assertSame(signIn, phone.otherApp);
        assertEquals("false", Gdx.files.local("googleData.txt").readString().trim());
        phone.restart();
        phone.frame();
        // The saved "false" also keeps a fresh start from reopening the sign-in screen.
        assertSame(signIn, phone.otherApp);
    }

    @Test
    public void leaderboardShowsTheBestScoreSubmitted() {
        Phone phone = new Phone();
        phone.signIn("Ann");
        phone.waitSeconds(5.7f);
        phone.tap("playButtonWide");
        phone.waitSeconds(0.4f);
        // The launch tap leads to one bounce and a game over within 2 s, as in PlayTest, so the
        // run scores 1.
        phone.tap(160, 200);
        phone.waitSeconds(2);
        phone.tap("titleButton");
        // Waits 0.6 s for the title to finish sliding in, so the leaderboard button is where it is
        // drawn.
        phone.waitSeconds(0.6f);
        phone.tap("leaderboardButton");
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", phone.otherApp.getAction());
        assertEquals(phone.activity.getString(R.string.leaderboard_id), phone.otherApp.getStringExtra("leaderboardId"));
        // The leaderboard request carries the run's score of 1 as the best submitted.
        assertEquals(1L, phone.otherApp.getLongExtra("score", 0));
        phone.back();
        assertTrue(phone.describe().contains("screen: TitleScreen"));
    }
}
