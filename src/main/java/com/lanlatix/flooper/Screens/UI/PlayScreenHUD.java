package com.lanlatix.flooper.Screens.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Overrides.CustomFitViewport;

/**
 * Class that manages all the UI/HUD elements used to display game data when the game is underway. This class includes
 * the stage, viewport, and active buttons used.
 */
public class PlayScreenHUD implements Disposable {

    // The stage that holds all the HUD elements
    public Stage stage;
    // The viewport of the HUD, to be adjusted in each resize event
    private Viewport viewport;
    // The on-screen button used to pause the game when it is underway
    private ImageButton pauseButton;
    // The on-screen button used to return to the main menu when the game is over
    private ImageButton onDeathTitleButton;
    // The on-screen button used to restart the game when the game is over
    private ImageButton onDeathRestartButton;
    // The on-screen button used to claim the x2 reward when the game is over
    private ImageButton onDeathRewardButton;
    // The on-screen button used to return to the main menu when the game is paused
    private ImageButton onPauseTitleButton;
    // The on-screen button used to restart the game when the game is paused
    private ImageButton onPauseRestartButton;
    // The on-screen button used to continue the game when the game is paused
    private ImageButton onPauseContinueButton;
    // In-game label used to show the score while in-game
    private Label inGameScoreLabel;
    // In-game label used to show when the game will continue after being paused, counting down the seconds until it is to continue
    private Label continueTimerLabel;
    // The score of the player when the player has died
    private Label windowScoreLabel;
    // The best score of the player (including the score just achieved)
    private Label windowBestScoreLabel;
    // The number of coins collected in the player's most recent game
    private Label windowCoinsLabel;
    // An on-screen window that shows up when the player has died
    Window onDeathWindow;
    // An on-screen window that shows up when the player has paused the game
    Window onPauseWindow;


    /**
     * Public and polled by the caller. The button listeners write it on release, and update writes
     * it when a continue finishes.
     */
    public UserActionOnPause userActionOnPause;
    private boolean isPaused;

    // The amount of time the game has spent continuing after being paused
    private float continueTimer;

    /**
     * Chooses between resuming immediately and the 3-second countdown on the next Continue.
     */
    private boolean continueDirect;

    /**
     * Constructor for the PlayScreenHUD
     */

    public PlayScreenHUD(){

        // V_HEIGHT must be recalculated before it sizes the viewport and positions elements below.
        Flooper.GAME.updateVHeight();
        // Define a base viewport and stage for further use
        viewport = new CustomFitViewport(Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera());
        // The stage draws with the game's shared sprite batch. A Stage given a batch does not
        // dispose it, so dispose leaves the batch usable elsewhere.
        stage = new Stage(viewport, Flooper.GAME.getSpriteBatch());

        // Define the buttons that will be used while in the game or when the game is over
        defineButtons();

        // Define the table used to display the in-game score
        Table hudTable = new Table();
        hudTable.top();
        // Fills the stage so top() pins the score to the top edge, and expandX centres it
        // horizontally.
        hudTable.setFillParent(true);

        // Define the label that will be used for displaying the score
        inGameScoreLabel = new Label(String.format("%d", 0), Flooper.GAME.getSkinUI());
        inGameScoreLabel.setFontScale(0.7f);

        // continueTimer is still 0 here, so the label starts as "3".
        continueTimerLabel = new Label(String.format("%d", 3-(int)continueTimer), Flooper.GAME.getSkinUI());
        // Centres the countdown digit, using the font's space width as an estimate of one digit's
        // width. Example: with a space width of 6, x = (150 - 6) / 2 = 72.
        continueTimerLabel.setPosition((Flooper.V_WIDTH-Flooper.GAME.getSkinUI().getFont(Flooper.BIG_FONT).getSpaceXadvance())/2,
                (Flooper.V_HEIGHT-Flooper.GAME.getSkinUI().getFont(Flooper.BIG_FONT).getCapHeight())/2);
        continueTimerLabel.setVisible(false);

        // Add the hudTable and continueTimerLabel to the stage
        hudTable.add(inGameScoreLabel).expandX().padTop(10);

        // Actors draw in the order added. The windows are added last so they cover the pause
        // button, score and countdown.
        stage.addActor(pauseButton);
        stage.addActor(hudTable);
        stage.addActor(continueTimerLabel);

        // Define the labels that will be used for the onDeathWindow
        windowScoreLabel = new Label(String.format("Score: %d", 0), Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL);
        windowScoreLabel.setFontScale(0.6f);

        windowBestScoreLabel = new Label(String.format("Best Score: %d", Flooper.GAME.getBestScore()),
                Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL);
        windowBestScoreLabel.setFontScale(0.6f);

        windowCoinsLabel = new Label(String.format("Coins Collected: %d", 0), Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL);
        windowCoinsLabel.setFontScale(0.6f);
        // Yellow tint that sets the coin line apart from the score lines.
        windowCoinsLabel.setColor(1f, 0.933f, 0f, 1f);

        // Define a sub-table that will be used to store the text used on the onDeathWindow
        Table windowTextTable = new Table();
        windowTextTable.top();
        windowTextTable.add(windowScoreLabel);
        windowTextTable.row();
        windowTextTable.add(windowBestScoreLabel);
        windowTextTable.row();
        windowTextTable.add(windowCoinsLabel);

        // Define a sub-table that will be used to store the buttons used on the onDeathWindow
        Table onDeathButtonsTable = new Table();
        onDeathButtonsTable.top().padTop(2);
        onDeathButtonsTable.add(onDeathTitleButton);
        onDeathButtonsTable.add(onDeathRestartButton).padLeft(2);
        onDeathButtonsTable.add(onDeathRewardButton).padLeft(2);

        // Define a sub-table that will be used to store the buttons used on the onPauseWindow
        Table onPauseButtonsTable = new Table();
        onPauseButtonsTable.top().padTop(2);
        onPauseButtonsTable.add(onPauseTitleButton);
        onPauseButtonsTable.add(onPauseRestartButton).padLeft(2);
        onPauseButtonsTable.add(onPauseContinueButton).padLeft(2);


        // Define the onDeathWindow based on all the previous elements defined previously
        onDeathWindow = new Window("Game Over", Flooper.GAME.getSkinUI(), Flooper.STYLE_ON_DEATH_WINDOW);
        onDeathWindow.top();
        onDeathWindow.getTitleLabel().setAlignment(Align.center);
        onDeathWindow.getTitleLabel().setFontScale(0.6f);
        // Reserves room for the title, which is drawn at 0.6 scale, plus 14 units of spacing above
        // the content.
        onDeathWindow.padTop(14+Flooper.GAME.getSkinUI().getFont(Flooper.BIG_FONT).getCapHeight()*0.6f);
        onDeathWindow.setMovable(false);
        onDeathWindow.setResizable(false);
        onDeathWindow.add(windowTextTable);
        onDeathWindow.row();
        onDeathWindow.add(onDeathButtonsTable);
        onDeathWindow.pack();
        // pack fits the window to its content; this then adds 10 to both width and height as a
        // margin before centring.
        onDeathWindow.sizeBy(10);
        // Centres within the 150-unit-wide virtual screen. Example: a 100-wide window gets x = 25.
        onDeathWindow.setPosition((Flooper.V_WIDTH-onDeathWindow.getWidth())/2, (Flooper.V_HEIGHT-onDeathWindow.getHeight())/2);
        onDeathWindow.setVisible(false);

        // Define the onPauseWindow based on all the previous elements defined previously
        onPauseWindow = new Window("Paused", Flooper.GAME.getSkinUI(), Flooper.STYLE_ON_PAUSE_WINDOW);
        onPauseWindow.top();
        onPauseWindow.getTitleLabel().setAlignment(Align.center);
        onPauseWindow.getTitleLabel().setFontScale(0.6f);
        onPauseWindow.padTop(14+Flooper.GAME.getSkinUI().getFont(Flooper.BIG_FONT).getCapHeight()*0.6f);
        onPauseWindow.setMovable(false);
        onPauseWindow.setResizable(false);
        onPauseWindow.add(onPauseButtonsTable);
        onPauseWindow.pack();
        onPauseWindow.sizeBy(10);
        onPauseWindow.setPosition((Flooper.V_WIDTH-onPauseWindow.getWidth())/2, (Flooper.V_HEIGHT-onPauseWindow.getHeight())/2);
        onPauseWindow.setVisible(false);

        // Add the windows to the stage
        stage.addActor(onDeathWindow);
        stage.addActor(onPauseWindow);

        userActionOnPause = UserActionOnPause.NONE;
    }

    /**
     * Creates the buttons used on the in-game elements of the HUD, including the pause button and the
     * onDeath/onPause buttons. While each button type has the same functionality, a different button must be
     * defined for each window
     */
    private void defineButtons(){
        pauseButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_PAUSE_BUTTON);
        pauseButton.setPosition(0, 0);
        pauseButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                // Returning true claims the touch, which is required to receive the matching
                // touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The action fires only if the release lands on the button, so dragging off
                // cancels the press. The click sound has already played on touch down.
                if(isOver(pauseButton, x, y)){
                    userActionOnPause = UserActionOnPause.PAUSE;
                }
            }
        });

        onDeathTitleButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_TITLE_BUTTON);
        onDeathTitleButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isOver(onDeathTitleButton, x, y)){
                    userActionOnPause = UserActionOnPause.RETURN;
                    onDeathWindow.setVisible(false);
                }
            }
        });

        onDeathRestartButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_RESTART_BUTTON);
        onDeathRestartButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isOver(onDeathRestartButton, x, y)){
                    userActionOnPause = UserActionOnPause.RESTART;
                    onDeathWindow.setVisible(false);
                }
            }
        });

        onDeathRewardButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_REWARD_X2_BUTTON);
        // Hidden by default; playerDied shows it only when coins were collected.
        onDeathRewardButton.setVisible(false);
        onDeathRewardButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isOver(onDeathRewardButton, x, y)){
                    userActionOnPause = UserActionOnPause.X2_REWARD;
                    // Hidden after one use so the reward cannot be claimed twice. The death window
                    // stays open for the remaining buttons.
                    onDeathRewardButton.setVisible(false);
                }
            }
        });

        onPauseTitleButton = new ImageButton(Flooper.GAME.getSkinUI(),Flooper.STYLE_TITLE_BUTTON);
        onPauseTitleButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isOver(onPauseTitleButton, x, y)){
                    userActionOnPause = UserActionOnPause.RETURN;
                    onPauseWindow.setVisible(false);
                }
            }
        });

        onPauseRestartButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_RESTART_BUTTON);
        onPauseRestartButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isOver(onPauseRestartButton, x, y)){
                    userActionOnPause = UserActionOnPause.RESTART;
                    onPauseWindow.setVisible(false);
                }
            }
        });

        onPauseContinueButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_PLAY_BUTTON);
        onPauseContinueButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Play the sound if sound is not muted
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(isOver(onPauseContinueButton, x, y)){
                    userActionOnPause = UserActionOnPause.CONTINUE;
                    onPauseWindow.setVisible(false);
                    // With a direct continue the countdown label stays hidden and update resumes
                    // at once. Otherwise the timer restarts from zero so each countdown lasts a
                    // full 3 seconds.
                    if(!continueDirect){
                        continueTimer = 0f;
                        continueTimerLabel.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Disposes the stage of the HUD so that resouces are freed accordingly
     */
    @Override
    public void dispose() {
        // Disposes the stage and the actors it holds.
        stage.dispose();
    }

    /**
     * Sets the score to be displayed on the in-game label and the windowScoreLabel
     * @param score the score to display
     */
    public void setScore(int score){
        inGameScoreLabel.setText(String.format("%d", score));
        windowScoreLabel.setText(String.format("Score: %d", score));
    }

    /**
     * Sets the best score of the use that is displayed to be displayed in the windowBestScoreLabel
     * @param bestScore the best score of the user
     */
    public void setBestScore(int bestScore){
        // Replaces the stored best shown at construction and turns green, so call this only when a
        // new best was reached.
        windowBestScoreLabel.setText(String.format("New Best Score: %d", bestScore));
        windowBestScoreLabel.setColor(Color.GREEN);
    }

    /**
     * Sets the number of coins to be displayed on the windowCoinsLabel
     * @param coins the number of coins collected in the user's most recent session
     */
    public void setCoinsCollected(int coins){
        windowCoinsLabel.setText(String.format("Coins Collected: %d", coins));
    }

    /**
     * Sets the variable that is used to determine whether the game should continue directly after being paused
     * @param continueDirect whether the game should continue directly after being paused
     */
    public void setContinueDirect(boolean continueDirect){
        this.continueDirect = continueDirect;
    }

    /**
     * Shows the onDeathWindow when the player has died
     */
    public void playerDied(int coins){
        // With zero coins the reward button is left in whatever visibility it already has.
        if(coins > 0){
            onDeathRewardButton.setVisible(true);
        }
        onDeathWindow.setVisible(true);
    }

    /**
     * Shows the onPauseWindow when the player has paused the game
     */
    public void pause(){
        // Shows the pause window but does not set userActionOnPause; that is set only by the pause
        // button.
        isPaused = true;
        onPauseWindow.setVisible(true);
    }

    /**
     * Returns whether the game is currently paused
     * @return whether the game is currently paused
     */
    public boolean isPaused(){
        return isPaused;
    }

    /**
     * Resizes the HUD viewport according to a width and height provided
     * @param width the new width of the HUD
     * @param height the new height of the HUD
     */
    public void resize(int width, int height){
        // Passing true re-centres the camera on the viewport after each resize.
        viewport.update(width, height, true);
    }

    /**
     * Updates the viewport and the continue countdown as needed
     * @param delta the current amount of time since the last frame
     */
    public void update(float delta){

        // Runs when the banner state changes, recomputing V_HEIGHT and building a viewport of the
        // new height. The change is registered first, so this runs once per change rather than
        // every frame.
        if(Flooper.GAME.hasBannerStateChanged()){
            Flooper.GAME.registerBannerStateChange();
            Flooper.GAME.updateVHeight();
            viewport = new CustomFitViewport(Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera());
            stage.setViewport(viewport);
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        //When continuing, resume immediately if continuing directly or once the countdown is finished,
        //otherwise keep counting down
        if(userActionOnPause == UserActionOnPause.CONTINUE) {
            // Resumes on the first update after Continue when continueDirect is set; otherwise
            // only once 3 seconds have accumulated. continueDirect is cleared here, so it applies
            // to one resume only and must be set again for the next pause.
            if (continueDirect || continueTimer >= 3f) {
                // isPaused is cleared only here. Restart and Return leave it true, so the caller
                // must act on those actions itself.
                isPaused = false;
                continueDirect = false;
                continueTimerLabel.setVisible(false);
                // Only CONTINUE is reset to NONE inside this class; PAUSE, RESTART, RETURN and
                // X2_REWARD stay set until the caller changes userActionOnPause.
                userActionOnPause = UserActionOnPause.NONE;
            } else {
                // The text is set before delta is added, so it shows the time counted up to the
                // previous frame. Example: 0.0-0.99 s shows 3, 1.0-1.99 s shows 2, 2.0-2.99 s
                // shows 1, and at 3.0 s the branch above resumes.
                continueTimerLabel.setText(String.format("%d", 3 - (int)continueTimer));
                continueTimer += delta;
            }
        }
    }

    /**
     * Draws the stage to the screen
     */
    public void draw(){
        stage.draw();
    }

    // List of actions that can be taken on the in-game when paused
    public enum UserActionOnPause{
        NONE,
        PAUSE,
        CONTINUE,
        RESTART,
        RETURN,
        X2_REWARD
    }
}
