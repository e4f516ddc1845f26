/*
 * Runs the libGDX game and serves as a global hub of constants, assets, save state and platform
 * calls. The constructor stores the banner height before libGDX calls create(). create() publishes
 * the instance through GAME, derives the virtual height and UI scale from the screen, and points
 * the sprite batch at virtual units. It then loads the save, atlas, skin, sounds and textures
 * before showing the SplashScreen. Progress lives in a GameSave that is written as Base64-encoded
 * JSON on every pause. Each platform call goes through IContext and is skipped or given a default
 * when that is null.
 */
package com.lanlatix.flooper;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.lanlatix.flooper.Interfaces.ICoinDisplay;
import com.lanlatix.flooper.Interfaces.IContext;
import com.lanlatix.flooper.Screens.SplashScreen;

public class Flooper extends Game {
	
	// ad stuff
	public static int BANNER_HEIGHT;
	
	/****************************************************************
	 * SO SHORTCUT																																*
	 ****************************************************************/
	public static Flooper GAME;
	
	/****************************************************************
	 * UNITS																																				*
	 ****************************************************************/
	public static final float PPM = 16.666668f;
	/**
	 * One sixtieth of a second, about 0.0167.
	 */
	public static final float WORLD_TIME_STEP = 1.f / 60.f; 
	public static final float V_SCALE = 0.16666667f;
	/**
	 * Set in create() and updateVHeight() from the screen's aspect ratio, so its value is only
	 * valid after create().
	 */
	public static float V_HEIGHT; 
	/**
	 * The visible width is always 150 world units, whatever the screen's pixel width.
	 */
	public static final float V_WIDTH = 150.0f;
	
	/****************************************************************
	 * RENDERING																																	*
	 ****************************************************************/
	public static final String BIG_FONT        								= "ManiacOutline";
	public static final String SMALL_FONT      								= "ManiacOutlineSmall";
	
	/**
	 * Never above 1, because create() caps it with Math.min.
	 */
	public static float UI_SCALE;
	public static float UI_SCALE_POW_4;
	
	/**
	 * Its projection is set in create() to the virtual area 0..V_WIDTH by 0..V_HEIGHT.
	 */
	private SpriteBatch spriteBatch;

	public static final String SPRITE_ATLAS										= "textures/sprites/sprites.pack";
	public static final String TEXTURE_SPLASH									= "textures/splash.png";
	public static final String TEXTURE_ABOUT									= "textures/about.png";
	
	public static final String REGION_BOUNCY_BOY_IDLE							= "bouncy_boy_idle";
	public static final String REGION_OLD_MAN_IDLE								= "old_man_idle";
	public static final String REGION_OCTOPUS_IDLE								= "octopus_idle";
	public static final String REGION_PIGLET_IDLE								= "piglet_idle";
	public static final String REGION_SHARK_IDLE								= "shark_idle";
	public static final String REGION_NINJA_IDLE								= "ninja_idle";
	public static final String REGION_GOBLIN_IDLE								= "goblin_idle";
	public static final String REGION_CHICKEN_IDLE								= "chicken_idle";
	public static final String REGION_IMP_IDLE								    = "imp_idle";
	public static final String REGION_BOUNCY_BOY_FLY							= "bouncy_boy_fly";
	public static final String REGION_OLD_MAN_FLY								= "old_man_fly";
	public static final String REGION_OCTOPUS_FLY								= "octopus_fly";
	public static final String REGION_PIGLET_FLY								= "piglet_fly";
	public static final String REGION_SHARK_FLY								    = "shark_fly";
	public static final String REGION_NINJA_FLY									= "ninja_fly";
	public static final String REGION_GOBLIN_FLY								= "goblin_fly";
	public static final String REGION_CHICKEN_FLY								= "chicken_fly";
	public static final String REGION_IMP_FLY								    = "imp_fly";
	
	/**
	 * Each constant's index equals its ordinal, so it can index GameSave.unlockedCharacters, which
	 * is sized to values().length. The name string is matched by getCharacterFromString.
	 */
	public enum Character {
		BOUNCY_BOY (0, 0,    "BOUNCY BOY", REGION_BOUNCY_BOY_IDLE, REGION_BOUNCY_BOY_FLY),
		OLD_MAN    (1, 150,  "OLD MAN",    REGION_OLD_MAN_IDLE,    REGION_OLD_MAN_FLY),
		OCTOPUS    (2, 300,  "OCTOPUS",    REGION_OCTOPUS_IDLE,    REGION_OCTOPUS_FLY),
		PIGLET     (3, 450,  "PIGLET",     REGION_PIGLET_IDLE,     REGION_PIGLET_FLY),
		SHARK      (4, 600,  "SHARK",      REGION_SHARK_IDLE,      REGION_SHARK_FLY),
		NINJA      (5, 700,  "NINJA",      REGION_NINJA_IDLE,      REGION_NINJA_FLY),
		GOBLIN     (6, 900,  "GOBLIN",     REGION_GOBLIN_IDLE,     REGION_GOBLIN_FLY),
		CHICKEN    (7, 900,  "CHICKEN",    REGION_CHICKEN_IDLE,    REGION_CHICKEN_FLY),
		IMP        (8, 1200, "IMP",        REGION_IMP_IDLE,        REGION_IMP_FLY);
		
		private final int index;
		private final int cost;
		private final String name;
		private final String idleRegion;
		private final String flyRegion;
		
		Character(int index, int cost, String name, String idleRegion, String flyRegion) {
			this.index = index;
			this.cost = cost;
			this.name = name;
			this.idleRegion = idleRegion;
			this.flyRegion = flyRegion;
		}
		
		public int index() {
			return index;
		}
		
		public int cost() {
			return cost;
		}
		
		public String nameString() {
			return name;
		}
		
		/**
		 * Reads GAME.spriteAtlas, so it works only after create() has set GAME and loaded the
		 * atlas. libGDX's findRegion returns null when no region has the name.
		 */
		public TextureAtlas.AtlasRegion idleRegion() {
			return GAME.spriteAtlas.findRegion(idleRegion);
		}
		
		public TextureAtlas.AtlasRegion flyRegion() {
			return GAME.spriteAtlas.findRegion(flyRegion);
		}
	}
	
	public static final String REGION_SMALL_COIN								= "small_coin";
	public static final String REGION_COIN										= "coin";
	public static final String REGION_GROUND									= "ground";
	public static final String REGION_BACKGROUND								= "background";
	
	public static final String REGION_SMOKE										= "smoke";
	public static final String REGION_CANNON									= "cannon";
	
	public enum Cloud {
		REGION_1 ("cloud1"),
		REGION_2 ("cloud2"),
		REGION_3 ("cloud3");
		
		private final String region;
		
		Cloud(String region) {
			this.region = region;
		}
		
		public String string() {
			return region;
		}
	}
	
	public static final String REGION_TAP										= "tap";
	
	/****************************************************************
	 * SKIN																																				*
	 ****************************************************************/
	public static final String STYLE_TITLE_BUTTON								= "titleButton";
	
	public static final String STYLE_LEADERBOARD_BUTTON							= "leaderboardButton";
	public static final String STYLE_ARROW_LEFT_BUTTON							= "arrowLeftButton";
	public static final String STYLE_ARROW_RIGHT_BUTTON							= "arrowRightButton";
	public static final String STYLE_REWARD_BUTTON								= "rewardButton";
	public static final String STYLE_REWARD_X2_BUTTON							= "rewardx2Button";
	public static final String STYLE_SELECT_RED_WIDE_BUTTON						= "selectRedButtonWide";
	public static final String STYLE_SELECT_GREEN_WIDE_BUTTON					= "selectGreenButtonWide";
	public static final String STYLE_PLAY_WIDE_BUTTON							= "playButtonWide";
	public static final String STYLE_BUY_WIDE_BUTTON							= "buyButtonWide";
	public static final String STYLE_ABOUT_WIDE_BUTTON							= "aboutButtonWide";
	public static final String STYLE_DONE_WIDE_BUTTON							= "doneButtonWide";
	public static final String STYLE_SKINS_WIDE_BUTTON							= "skinsButtonWide";
	public static final String STYLE_SOUND_BUTTON								= "soundButton";
	public static final String STYLE_SOUND_CHECKED_BUTTON						= "soundCheckedButton";
	public static final String STYLE_PLAY_BUTTON								= "playButton";
	public static final String STYLE_PLAY_LOGGED_IN_BUTTON						= "playLoggedInButton";
	public static final String STYLE_PLAY_NOT_LOGGED_IN_BUTTON					= "playNotLoggedInButton";
	public static final String STYLE_PAUSE_BUTTON								= "pauseButton";
	public static final String STYLE_BIG_LABEL									= "bigFontLabel";
	public static final String STYLE_SMALL_LABEL								= "smallFontLabel";
	
	public static final String STYLE_NO_SMALL_BUTTON							= "noButtonSmall";
	public static final String STYLE_YES_SMALL_BUTTON							= "yesButtonSmall";
	public static final String STYLE_RATE_SMALL_BUTTON							= "rateButtonSmall";
	
	public static final String STYLE_RESTART_BUTTON								= "restartButton";
	
	public static final String STYLE_SIGN_OUT_WINDOW							= "signOutWindow";
	public static final String STYLE_ON_PAUSE_WINDOW							= "onPauseWindow";
	public static final String STYLE_ON_DEATH_WINDOW							= "onDeathWindow";
	
	/****************************************************************
	 * BOX2D																																			*
	 ****************************************************************/  
	public static final short NOTHING_BIT									= 0;
	
	/**
	 * Each bit is a distinct power of two (1, 2, 4), so categories can be OR-ed into masks;
	 * NOTHING_BIT, being 0, matches none.
	 */
	public static final short PLAYER_BIT										= 1 << 0;
	public static final short SPRINGBOARD_BIT									= 1 << 1;
	public static final short COIN_BIT											= 1 << 2;
	
	/****************************************************************
	 * AUDIO																																		*
	 ****************************************************************/
	public static final String AUDIO_SOUND_EXPLOSION							= "audio/sounds/explosion.wav";
	public static final String AUDIO_SOUND_BOUNCE								= "audio/sounds/bounce.wav";
	public static final String AUDIO_SOUND_COIN_PICKUP							= "audio/sounds/coin_pickup.wav";
	public static final String AUDIO_SOUND_DENIED								= "audio/sounds/denied.wav";
	public static final String AUDIO_SOUND_BUY_SELECT							= "audio/sounds/buy.wav";
	public static final String AUDIO_SOUND_CLICK								= "audio/sounds/click.wav";
	
	/****************************************************************
	 * PHYSICS																																		*
	 ****************************************************************/
	public static final float SPRINGBOARD_SPEED									= 20.0f;
	public static final float MIN_SPRINGBOARD_ANGLE								= 0.2f;
	public static final float MAX_SPRINGBOARD_ANGLE								= 0.5f;
	/**
	 * The minimum and maximum sit the same distance, about 18.67 units, in from each edge of the
	 * 150-unit V_WIDTH.
	 */
	public static final float MIN_SPRINGBOARD_X									= 18.666668f;
	public static final float MAX_SPRINGBOARD_X									= 131.33334f;
	public static final float MAX_SPRINGBOARD_SPEED								= 12.0f;
	
	/****************************************************************
	 * ASSETS																																	*
	 ****************************************************************/
	private TextureAtlas spriteAtlas;
	
	/**
	 * Owns the sounds and the two textures queued in loadAssets(), and unloads them in its own
	 * dispose().
	 */
	private AssetManager assetManager;
	
	public static final String SKIN_UI											= "ui/uiskin.json";
	
	private Skin skinUI;
	
	/****************************************************************
	 * SAVE																																		*
	 ****************************************************************/
	public static final String SAVE_NAME										= "save";
	/**
	 * Joined with SAVE_NAME to give the local file name "save1_0_0.json".
	 */
	public static final String SAVE_CURRENT_VERSION								= "1_0_0.json";
	public static final String[] SAVE_OLD_VERSIONS								= {};
	
	private FileHandle saveFile;
	/**
	 * Null until loadGame() runs inside create(), and every save getter and setter dereferences
	 * it.
	 */
	private GameSave gameSave;
	
	/****************************************************************
	 * EXTERNALS																																*
	 ****************************************************************/
	private IContext iContext;

	/**
	 * Runs before libGDX calls create(), so the static BANNER_HEIGHT is already set when V_HEIGHT
	 * is first computed. iContext may be null, as on a build with no platform services.
	 */
	public Flooper(IContext iContext, int bannerHeight) {
		onBeforeCreate(bannerHeight);
		this.iContext = iContext;
	}
	
	private void onBeforeCreate(int bannerHeight) {
		BANNER_HEIGHT = bannerHeight;
	}
	
	@Override
	public void create() {
		// Assigned first so SplashScreen and Character regions can reach the instance through
		// GAME.
		GAME = this;
		
		int isBannerLoaded = (iContext != null) ? iContext.isBannerLoaded() : 0;
		// isBannerLoaded is used as a multiplier: with 0 the full height is kept, with 1 one
		// banner is removed. For example, a 1080x1920 screen with a 150-pixel banner gives (1920 -
		// 150) * 150 / 1080 ≈ 245.8 units.
		V_HEIGHT = ((Gdx.app.getGraphics().getHeight() - BANNER_HEIGHT * isBannerLoaded) * V_WIDTH / Gdx.app.getGraphics().getWidth());
		
		// scale down the UI on screens wider than 16:9
		UI_SCALE = Math.min(((float) Gdx.app.getGraphics().getHeight() / Gdx.app.getGraphics().getWidth()) / (16.f / 9.f), 1.0f);
		// For a 1536x2048 screen the ratio is 1.333 / 1.778 = 0.75, so UI_SCALE is 0.75 and its
		// fourth power is about 0.316.
		UI_SCALE_POW_4 = (float) Math.pow(UI_SCALE, 4);
		
		spriteBatch = new SpriteBatch();
		// Must follow the V_HEIGHT calculation, because the projection bakes in its current value.
		spriteBatch.getProjectionMatrix().setToOrtho2D(0.f, 0.f, V_WIDTH, V_HEIGHT);
		
		assetManager = new AssetManager();
		
		// Must come before initialize(), because the splash screen is created only once assets and
		// save data are ready.
		loadAssets();
		
		initialize();
	}
	
	private void loadAssets() {
		// A local file, so it sits in writable app storage; saveFile must be set before loadGame()
		// reads it.
		saveFile = Gdx.files.local(SAVE_NAME + SAVE_CURRENT_VERSION);
		loadGame();
		
		// The atlas and skin are built directly rather than through assetManager, which is why
		// dispose() frees them separately.
		spriteAtlas = new TextureAtlas(SPRITE_ATLAS);
		skinUI = new Skin(Gdx.files.internal(SKIN_UI));
		
		assetManager.load(AUDIO_SOUND_EXPLOSION, Sound.class);
		assetManager.load(AUDIO_SOUND_BOUNCE, Sound.class);
		assetManager.load(AUDIO_SOUND_COIN_PICKUP, Sound.class);
		assetManager.load(AUDIO_SOUND_DENIED, Sound.class);
		assetManager.load(AUDIO_SOUND_BUY_SELECT, Sound.class);
		assetManager.load(AUDIO_SOUND_CLICK, Sound.class);
		
		assetManager.load(TEXTURE_ABOUT, Texture.class);
		assetManager.load(TEXTURE_SPLASH, Texture.class);
		
		// Blocks until every queued asset is loaded, so screens can call assetManager.get() right
		// after create().
		assetManager.finishLoading();
	}
	
	private void initialize() {
		setScreen(new SplashScreen());
	}
	
	/**
	 * Requires loadGame() to have set gameSave. Type names are left out, prototypes are off so
	 * every field is written, and the output is plain JSON. The text is then Base64-encoded and
	 * overwrites the file because append is false. loadGame() must keep the same settings to read
	 * it back.
	 */
	public void saveGame() {
		Json json = new Json();
		json.setTypeName(null);
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
		json.setOutputType(JsonWriter.OutputType.json);
		
		saveFile.writeString(Base64Coder.encodeString(json.toJson(gameSave)), false);
	}
	
	public void loadGame() {
		Json json = new Json();
		json.setTypeName(null);
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);
		json.setOutputType(JsonWriter.OutputType.json);
		
		// With no save file, the fresh GameSave defaults apply: zero score and coins, sound on,
		// and only BOUNCY_BOY unlocked.
		if (saveFile.exists()) {
			// The file is decoded from Base64 before JSON parsing, the reverse of saveGame().
			// Unknown fields are skipped instead of failing.
			gameSave = json.fromJson(GameSave.class, Base64Coder.decodeString(saveFile.readString()));
		}
		else {
			gameSave = new GameSave();
		}
	}
	
	// EXTERNALS
	public void updateVHeight() {
		// Uses the same formula as create(), but only V_HEIGHT changes; the sprite batch
		// projection keeps whatever height it was given in create().
		int isBannerLoaded = (iContext != null) ? iContext.isBannerLoaded() : 0;
		V_HEIGHT = ((Gdx.app.getGraphics().getHeight() - BANNER_HEIGHT * isBannerLoaded) * V_WIDTH / Gdx.app.getGraphics().getWidth());
	}
	
	/**
	 * Returns 0 without a platform context, so callers can multiply by it as create() does.
	 */
	public int isBannerLoaded() {
		return (iContext != null) ? iContext.isBannerLoaded() : 0;
	}
	
	public void registerBannerStateChange() {
		if (iContext != null) iContext.registerBannerStateChange();
	}
	
	public boolean hasBannerStateChanged() {
		return (iContext != null) ? iContext.hasBannerStateChanged() : false;
	}
	
	public void showRewardAd() {
		// Always asks for 10 coins, while showRewardX2Ad passes the caller's count with the same
		// SHOW_REWARD_AD action.
		if (iContext != null) iContext.interactRewardAd(IContext.SHOW_REWARD_AD, 10);
	}
	
	public void showRewardX2Ad(int numCoins) {
		if (iContext != null) iContext.interactRewardAd(IContext.SHOW_REWARD_AD, numCoins);
	}
	
	public void rateApp() {
		if (iContext != null) iContext.rateApp();
	}
	
	// GETTERS
	public SpriteBatch getSpriteBatch() {
		return spriteBatch;
	}
	
	public AssetManager getAssetManager() {
		return assetManager;
	}
	
	public TextureAtlas getSpriteAtlas() {
		return spriteAtlas;
	}
	
	public Skin getSkinUI() {
		return skinUI;
	}
	
	/**
	 * Changes only the in-memory save; it reaches disk on the next saveGame(), which pause()
	 * triggers.
	 */
	public void setBestScore(int score) {
		gameSave.bestScore = score;
	}
	
	public int getBestScore() {
		return gameSave.bestScore;
	}
	
	public void addNumCoins(int number) {
		// Does not refresh any on-screen coin count, unlike addCoinsReward.
		gameSave.numCoins += number;
	}
	
	public void addCoinsReward(int number) {
		// Precondition: the current screen must implement ICoinDisplay, because it is cast before
		// its coin display is refreshed.
		gameSave.numCoins += number;
		((ICoinDisplay) screen).updateNumCoins();
	}
	
	public int getNumCoins() {
		return gameSave.numCoins;
	}
	
	public void setMuteSound(boolean muteSound) {
		gameSave.muteSound = muteSound;
	}
	
	public boolean isSoundMuted() {
		return gameSave.muteSound;
	}
	
	// EXTERNALS
	public void signInPlay() {
		if (iContext != null) iContext.signInPlay();
	}
	
	public void signOutPlay() {
		if (iContext != null) iContext.signOutPlay();
	}
	
	public boolean isPlayLoggedIn() {
		if (iContext != null) return iContext.isPlayLoggedIn();
		return false;
	}
	
	public void displayLeaderboard() {
		if (iContext != null) iContext.displayLeaderboard();
	}
	
	public void submitLeaderboardScore(int score) {
		if (iContext != null) iContext.submitLeaderboardScore(score);
	}
	
	// CHARACTERS
	public Character getCharacterFromString(String characterString) {
		// Compares display names, so "OLD MAN" matches but "OLD_MAN" does not. A string with no
		// match falls back to BOUNCY_BOY, and a null argument throws at equals().
		for (int i=0; i<Character.values().length; i++) {
			if (characterString.equals(Character.values()[i].nameString()))
				return Character.values()[i];
		}
		
		return Character.BOUNCY_BOY;
	}
	
	public void setCurrentCharacter(Character character) {
		gameSave.currentCharacter = character;
	}
	
	public Character getCurrentCharacter() {
		return gameSave.currentCharacter;
	}
	
	public void unlock(int index) {
		// Index must be below Character.values().length (0..8), the size of the array GameSave
		// allocates; Character.index() gives a valid value.
		gameSave.unlockedCharacters[index] = true;
	}
	
	public boolean isUnlocked(int index) {
		return gameSave.unlockedCharacters[index];
	}
	
	@Override
	public void pause() {
		// Saving on every pause persists coins, score, unlocks and sound settings whenever the app
		// goes to the background.
		saveGame();
		
		super.pause();
	}
	
	@Override
	public void render() {
		// Game.render() forwards the frame to the active screen.
		super.render();
	}

	@Override
	public void dispose() {
		// Frees the resources create() built; assetManager.dispose() unloads the queued sounds and
		// textures, while the atlas and skin are freed separately.
		spriteBatch.dispose();
		
		assetManager.dispose();
		spriteAtlas.dispose();
		skinUI.dispose();
	}
}
