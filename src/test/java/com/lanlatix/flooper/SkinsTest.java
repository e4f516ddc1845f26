/*
 * Tests the character (skins) screen and the about screen. The character screen is browsed with
 * arrows that wrap at both ends. Buying takes the character's cost from the coins, unlocks the
 * character and selects it, and is refused when coins are short. The select button is green for
 * the current character and red for another unlocked one. The chosen character is then drawn in
 * the next run.
 */
package com.lanlatix.flooper;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanlatix.flooper.Entities.Player;
import com.lanlatix.flooper.Screens.AboutScreen;
import com.lanlatix.flooper.Screens.CharacterScreen;
import com.lanlatix.flooper.Screens.TitleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import phone.Phone;

import static com.lanlatix.flooper.Phones.atTitle;
import static com.lanlatix.flooper.Phones.field;
import static com.lanlatix.flooper.Phones.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    /**
     * Opens the character screen from the title and checks it really opened, so a missed tap fails
     * here.
     */
    private static Phone atSkins() {
        Phone phone = atTitle();
        phone.tap("skinsButtonWide");
        assertTrue(phone.screen() instanceof CharacterScreen);
        return phone;
    }

    @Test
    public void buyingUnlocksAndSelectsTheCharacterAndTheNextRunFliesIt() {
        Phone phone = atSkins();
        // 160 coins is enough for the 150 cost and leaves 10.
        Flooper.GAME.addNumCoins(160);
        phone.tap("arrowRightButton");
        assertNotNull(label(phone, "OLD MAN"));
        assertNotNull(label(phone, "Cost: 150"));
        phone.tap("buyButtonWide");
        assertTrue(Flooper.GAME.isUnlocked(Flooper.Character.OLD_MAN.index()));
        assertEquals(Flooper.Character.OLD_MAN, Flooper.GAME.getCurrentCharacter());
        assertEquals(10, Flooper.GAME.getNumCoins());
        String screen = phone.describe();
        // The current character's select button is green, and the cost label goes once the
        // character is owned.
        assertTrue(screen.contains("label: 10\n") && screen.contains("button: selectGreenButtonWide\n"));
        assertNull(label(phone, "Cost"));

        phone.tap("arrowLeftButton");
        // An unlocked character that is not current shows a red select button.
        assertTrue(phone.describe().contains("button: selectRedButtonWide\n"));
        phone.tap("arrowRightButton");
        phone.tap("doneButtonWide");
        assertTrue(phone.screen() instanceof TitleScreen);
        // Waits for the title to slide into place before tapping play.
        phone.waitSeconds(0.6f);
        phone.tap("playButtonWide");
        phone.waitSeconds(0.4f);
        Player player = field(phone.screen(), "player");
        TextureAtlas.AtlasRegion fly = Flooper.Character.OLD_MAN.flyRegion();
        assertEquals(fly.getRegionY(), player.getRegionY());
        // The player's frame must lie in the fly strip: same row, and x inside its width, so any
        // frame of the animation passes.
        assertTrue(player.getRegionX() >= fly.getRegionX() && player.getRegionX() < fly.getRegionX() + fly.getRegionWidth());
    }

    @Test
    public void buyingWithTooFewCoinsIsDeniedAndChangesNothing() {
        Phone phone = atSkins();
        // 149 is one coin short of the 150 cost.
        Flooper.GAME.addNumCoins(149);
        phone.tap("arrowRightButton");
        phone.tap("buyButtonWide");
        assertFalse(Flooper.GAME.isUnlocked(Flooper.Character.OLD_MAN.index()));
        assertEquals(Flooper.Character.BOUNCY_BOY, Flooper.GAME.getCurrentCharacter());
        assertEquals(149, Flooper.GAME.getNumCoins());
        // A refused buy leaves the buy button in place.
        assertTrue(phone.describe().contains("button: buyButtonWide\n"));
    }

    @Test
    public void unlockedCharacterCanBeSelectedAgain() {
        Phone phone = atTitle();
        Flooper.GAME.unlock(Flooper.Character.OLD_MAN.index());
        Flooper.GAME.setCurrentCharacter(Flooper.Character.OLD_MAN);
        phone.tap("skinsButtonWide");
        // The character screen opens on the current character, not on the first one.
        assertNotNull(label(phone, "OLD MAN"));
        phone.tap("arrowLeftButton");
        phone.tap("selectRedButtonWide");
        assertEquals(Flooper.Character.BOUNCY_BOY, Flooper.GAME.getCurrentCharacter());
        // Selecting turns that character's button green.
        assertTrue(phone.describe().contains("button: selectGreenButtonWide\n"));
    }

    @Test
    public void arrowsBrowseAllNineWrappingBothWays() {
        Phone phone = atSkins();
        phone.tap("arrowLeftButton");
        // Left from the first character wraps to the last one.
        assertNotNull(label(phone, "IMP"));
        assertNotNull(label(phone, "Cost: 1200"));
        phone.tap("arrowRightButton");
        assertNotNull(label(phone, "BOUNCY BOY"));
        // As many right taps as there are characters make one full lap back to the start.
        for (int i = 0; i < Flooper.Character.values().length; i++) phone.tap("arrowRightButton");
        assertNotNull(label(phone, "BOUNCY BOY"));
    }

    @Test
    public void aboutShowsItsImageAndDoneReturns() {
        Phone phone = atTitle();
        phone.tap("aboutButtonWide");
        assertTrue(phone.screen() instanceof AboutScreen);
        Stage stage = field(phone.screen(), "stage");
        Texture about = Flooper.GAME.getAssetManager().get(Flooper.TEXTURE_ABOUT, Texture.class);
        boolean shown = false;
        // Looks for a shown Image drawn from the very texture instance the asset manager loaded.
        for (Object actor : Phone.visible(stage.getRoot(), new ArrayList<>()))
            shown |= actor instanceof Image && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == about;
        assertTrue(shown);
        phone.tap("doneButtonWide");
        assertTrue(phone.screen() instanceof TitleScreen);
    }
}
