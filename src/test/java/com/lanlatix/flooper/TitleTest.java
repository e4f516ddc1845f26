/*
 * Tests startup and the title screen. Startup covers the fullscreen window, the banner over the
 * game view, the preloaded reward ad, the splash fade and the title's slide-in. On the title the
 * tests check the menu buttons, the reward, the sound toggle kept across a restart, the store link
 * with its web fallback, and resizing the views once the banner loads.
 */
package com.lanlatix.flooper;

import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Screens.SplashScreen;
import com.lanlatix.flooper.Screens.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

import static com.lanlatix.flooper.Phones.atTitle;
import static com.lanlatix.flooper.Phones.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    @Test
    public void startsFullScreenWithBannerOnTopThenSplashFadesIntoTitle() {
        Phone phone = new Phone();
        assertTrue((phone.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RelativeLayout layout = (RelativeLayout) phone.banner().getParent();
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) phone.banner().getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // The game view is the layout's first child, with the banner pinned to the top above it.
        assertEquals(((AndroidGraphics) phone.activity.getGraphics()).getView(), layout.getChildAt(0));
        assertTrue(AndroidLauncher.rewardAd.isLoaded());
        phone.back();
        // Cancels the sign-in screen and dismisses the error dialog it brings up.
        phone.ok();

        Stage splash = field(phone.screen(), "stage");
        phone.waitSeconds(1);
        // The splash fades in: about half opaque at 1 s and fully opaque at 2.5 s.
        assertEquals(0.5f, splash.getRoot().getColor().a, 0.1f);
        phone.waitSeconds(1.5f);
        assertEquals(1f, splash.getRoot().getColor().a, 0.01f);
        phone.waitSeconds(1.5f);
        // By 4 s it is fading out but is still the splash screen; the title follows by 5.1 s.
        assertTrue(splash.getRoot().getColor().a < 0.5f);
        assertTrue(phone.screen() instanceof SplashScreen);
        phone.waitSeconds(1.1f);
        assertTrue(phone.screen() instanceof TitleScreen);
        Stage title = field(phone.screen(), "stage");
        phone.waitSeconds(0.1f);
        // The title's root starts above its place and slides down, reaching y 0 by 0.6 s.
        assertTrue(title.getRoot().getY() > 0);
        phone.waitSeconds(0.5f);
        assertEquals(0f, title.getRoot().getY(), 0.01f);
    }

    @Test
    public void titleShowsCoinsAndMenu() {
        String screen = atTitle().describe();
        // The description is the failure message, so a failing run prints the whole screen.
        assertTrue(screen, screen.contains("label: 0\n"));
        for (String button : new String[] { "rewardButton", "playButtonWide", "skinsButtonWide", "aboutButtonWide",
                "rateButtonSmall", "soundButton", "playNotLoggedInButton" })
            assertTrue(button, screen.contains("button: " + button + "\n"));
        // While not signed in, the leaderboard button is not shown.
        assertFalse(screen.contains("leaderboardButton"));
    }

    @Test
    public void rewardAdOnTitleAddsTenCoins() {
        Phone phone = atTitle();
        phone.tap("rewardButton");
        assertEquals(10, Flooper.GAME.getNumCoins());
        assertTrue(phone.describe().contains("label: 10\n"));
    }

    @Test
    public void soundToggleMutesAndIsKept() {
        Phone phone = atTitle();
        phone.tap("soundButton");
        assertTrue(Flooper.GAME.isSoundMuted());
        assertTrue(phone.describe().contains("button: soundCheckedButton\n"));
        // A restart pauses first, which saves the setting, so it is muted again on the next start.
        phone.restart();
        phone.waitSeconds(5.7f);
        assertTrue(Flooper.GAME.isSoundMuted());
        phone.tap("soundCheckedButton");
        assertFalse(Flooper.GAME.isSoundMuted());
        assertTrue(phone.describe().contains("button: soundButton\n"));
    }

    @Test
    public void rateOpensStoreOrElseWebPage() {
        Phone phone = atTitle();
        phone.tap("rateButtonSmall");
        // Rating first asks for the store app.
        assertEquals("market://details?id=com.lanlatix.flooper", phone.otherApp.getDataString());
        phone.back();
        // With no store app installed, the same button opens the store's web page instead.
        Phone.uninstall("store");
        phone.tap("rateButtonSmall");
        assertEquals("http://play.google.com/store/apps/details?id=com.lanlatix.flooper", phone.otherApp.getDataString());
    }

    @Test
    public void viewsLeaveRoomForTheBannerOnceItLoads() {
        Phone phone = new Phone();
        phone.back();
        phone.ok();
        int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        Viewport before = ((Stage) field(phone.screen(), "stage")).getViewport();
        assertFalse(phone.describe().contains("banner: shown"));
        // World width is 150, so the world height follows the screen's aspect: a 320 × 480 screen
        // gives 480 × 150 / 320 = 225.
        assertEquals(height * 150f / width, Flooper.V_HEIGHT, 0.01f);
        assertEquals(height, before.getScreenHeight());

        // Within 1.1 s the banner has loaded and has a height.
        phone.waitSeconds(1.1f);
        int banner = phone.banner().getHeight();
        assertTrue(banner > 0);
        // The banner's height is taken off: with a 50-pixel banner, 430 × 150 / 320 ≈ 201.6.
        assertEquals((height - banner) * 150f / width, Flooper.V_HEIGHT, 0.01f);
        Viewport after = ((Stage) field(phone.screen(), "stage")).getViewport();
        assertEquals(Flooper.V_HEIGHT, after.getWorldHeight(), 0.01f);
        // The viewport starts at the bottom and stops below the banner at the top.
        assertEquals(0, after.getScreenY());
        assertEquals(height - banner, after.getScreenHeight());
    }
}
