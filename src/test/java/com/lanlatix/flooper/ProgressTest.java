/*
 * Tests that progress survives a restart. A pause writes coins, best score, sound setting, current
 * character and unlocked characters to a Base64-encoded JSON save file, and the next start reads
 * them back. It also checks how character names are matched.
 */
package com.lanlatix.flooper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.Phone;

import static com.lanlatix.flooper.Phones.atTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    @Test
    public void pauseWritesTheSaveAndTheNextStartReadsItBack() {
        Phone phone = atTitle();
        // The reward adds 10 coins; the 300 added next brings the total to 310.
        phone.tap("rewardButton");
        Flooper.GAME.addNumCoins(300);
        Flooper.GAME.setBestScore(7);
        phone.tap("soundButton");
        phone.tap("skinsButtonWide");
        // Two steps right lands on the octopus, whose cost of 300 leaves 10 coins after the buy.
        phone.tap("arrowRightButton");
        phone.tap("arrowRightButton");
        phone.tap("buyButtonWide");
        // The save is written on pause, not on each change.
        phone.pause();

        FileHandle file = Gdx.files.local("save1_0_0.json");
        // The file holds JSON encoded in Base64, so it is decoded before it is parsed.
        JsonValue save = new JsonReader().parse(Base64Coder.decodeString(file.readString()));
        assertEquals(10, save.getInt("numCoins"));
        assertEquals(7, save.getInt("bestScore"));
        assertTrue(save.getBoolean("muteSound"));
        assertEquals("OCTOPUS", save.getString("currentCharacter"));
        assertTrue(save.get("unlockedCharacters").asBooleanArray()[Flooper.Character.OCTOPUS.index()]);
        assertFalse(save.get("unlockedCharacters").asBooleanArray()[Flooper.Character.OLD_MAN.index()]);

        phone.restart();
        // Waits out the splash and title slide-in, so the title's coin label has its loaded value.
        phone.waitSeconds(5.7f);
        assertEquals(10, Flooper.GAME.getNumCoins());
        assertEquals(7, Flooper.GAME.getBestScore());
        assertTrue(Flooper.GAME.isSoundMuted());
        assertEquals(Flooper.Character.OCTOPUS, Flooper.GAME.getCurrentCharacter());
        assertTrue(Flooper.GAME.isUnlocked(Flooper.Character.OCTOPUS.index()));
        // The first character counts as unlocked without ever being bought.
        assertTrue(Flooper.GAME.isUnlocked(Flooper.Character.BOUNCY_BOY.index()));
        assertFalse(Flooper.GAME.isUnlocked(Flooper.Character.OLD_MAN.index()));
        assertTrue(phone.describe().contains("label: 10\n"));
    }

    @Test
    public void characterNamesMatchTheirLabelAndUnknownOnesGiveBouncyBoy() {
        atTitle();
        // The lookup matches the label form with a space, not the enum name with an underscore;
        // any name that does not match falls back to the first character.
        assertEquals(Flooper.Character.OLD_MAN, Flooper.GAME.getCharacterFromString("OLD MAN"));
        assertEquals(Flooper.Character.BOUNCY_BOY, Flooper.GAME.getCharacterFromString("OLD_MAN"));
        assertEquals(Flooper.Character.BOUNCY_BOY, Flooper.GAME.getCharacterFromString("nobody"));
    }
}
