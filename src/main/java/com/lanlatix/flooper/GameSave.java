/*
 * Holds the persisted player state that Flooper serializes; a fresh instance has zero score and
 * coins, sound on, and only BOUNCY_BOY unlocked and selected.
 */
package com.lanlatix.flooper;

public class GameSave {
	public boolean[] unlockedCharacters;
	public int bestScore;
	public int numCoins;
	public boolean muteSound;
	public Flooper.Character currentCharacter;
	
	public GameSave() {
		unlockedCharacters = new boolean[Flooper.Character.values().length];
		bestScore = 0;
		numCoins = 0;
		muteSound = false;
		currentCharacter = Flooper.Character.BOUNCY_BOY;
		unlockedCharacters[0] = true;
	}
}
