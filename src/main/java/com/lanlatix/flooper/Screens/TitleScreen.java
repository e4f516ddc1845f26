/*
 * Runs the title menu: a Stage with a coin counter, a centered column of menu buttons, sign-in and
 * leaderboard buttons, a sound toggle and a hidden sign-out confirmation window. The constructor
 * builds and lays out every actor hidden, then slides the whole stage down into view. Button
 * listeners play a click sound on press and, on release over the button, either act at once
 * (sign-in, sign-out, leaderboard) or record a UserAction. render draws the stage and then calls
 * update, which advances actions, syncs the sign-in state, handles any recorded UserAction and
 * resets it to NONE.
 */
package com.lanlatix.flooper.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Interfaces.ICoinDisplay;
import com.lanlatix.flooper.Overrides.CustomFitViewport;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Implements ICoinDisplay so the coin label can be refreshed through updateNumCoins when the coin
 * count changes.
 */
public class TitleScreen implements Screen, ICoinDisplay {

    /**
     * Replaced in update when the banner state changes, so resize must always use this field
     * rather than a cached viewport.
     */
    private Viewport viewport;
    private Stage stage;

    private Label coinLabel;
    private Image coinImage;

    private ImageButton playLoggedInButton;
    private ImageButton leaderboardButton;

    private ImageButton yesButton;
    private ImageButton noButton;

    private ImageButton rewardButton;
    private ImageButton playButton;
    private ImageButton skinsButton;
    private ImageButton aboutButton;

    private ImageButton rateButton;

    private ImageButton soundButton;

    /**
     * Starts hidden; shown by the sign-in button when already logged in and hidden again by either
     * yes or no.
     */
    Window signOutWindow;

    /**
     * Menu choices that listeners only record; update performs the matching work on its next run.
     */
    private enum UserAction {
        NONE, SHOW_REWARD_AD, PLAY, SKINS, ABOUT, TOGGLE_SOUND, RATE_APP
    }

    /**
     * Holds at most one pending choice: if two releases land before update runs, the later one
     * overwrites the earlier.
     */
    private UserAction userAction;

    /**
     * Set by pause and cleared by resume; while true, render still draws but skips update, so no
     * actions, animations or menu choices advance.
     */
    private boolean paused;

    public TitleScreen() {
        // V_HEIGHT must be refreshed before it is read for the viewport, the window centering and
        // the slide-in distance below.
        Flooper.GAME.updateVHeight();

        viewport = new CustomFitViewport(Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera());
        stage = new Stage(viewport, Flooper.GAME.getSpriteBatch());

        // The label shows the coin count as a plain integer and is rewritten the same way by
        // updateNumCoins.
        coinLabel = new Label(String.format("%d", Flooper.GAME.getNumCoins()), Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL);
        coinLabel.setFontScale(0.6f * Flooper.UI_SCALE);

        coinImage = new Image(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_SMALL_COIN));
        coinImage.setScale(Flooper.UI_SCALE);
        coinImage.pack();
        coinImage.setOrigin(Align.center);

        // Buttons must exist before the tables below add them; a null cell would leave the layout
        // empty.
        defineButtons();

        Table signOutButtonsTable = new Table();
        signOutButtonsTable.bottom();
        signOutButtonsTable.add(yesButton);
        signOutButtonsTable.add(noButton).padLeft(3f * Flooper.UI_SCALE_POW_4);
        signOutButtonsTable.pack();

        float signOutWindowFontScale = 0.6f * Flooper.UI_SCALE;
        signOutWindow = new Window("Signing Out", Flooper.GAME.getSkinUI(), Flooper.STYLE_SIGN_OUT_WINDOW);
        signOutWindow.bottom();
        signOutWindow.getTitleLabel().setAlignment(Align.center);
        signOutWindow.getTitleLabel().setFontScale(signOutWindowFontScale);
        // Leaves room above the buttons for the title text: the title font's cap height at the
        // label's scale, plus a fixed margin of 14 scaled units.
        signOutWindow.padTop(Flooper.GAME.getSkinUI().getFont(Flooper.BIG_FONT).getCapHeight() * signOutWindowFontScale + 14 * Flooper.UI_SCALE);
        signOutWindow.setMovable(false);
        signOutWindow.setResizable(false);
        signOutWindow.add(signOutButtonsTable).padBottom(5f * Flooper.UI_SCALE_POW_4);
        signOutWindow.pack();
        // Grows both width and height by the same amount after pack, so the window is slightly
        // larger than its content.
        signOutWindow.sizeBy(10 * Flooper.UI_SCALE);
        // Centers the window in world units, for example a world 200 wide and a window 100 wide
        // gives x = (200 - 100) / 2 = 50.
        signOutWindow.setPosition((Flooper.V_WIDTH - signOutWindow.getWidth()) / 2, (Flooper.V_HEIGHT - signOutWindow.getHeight()) / 2);

        Table coinTable = new Table();

        coinTable.setFillParent(true);
        coinTable.top().right();
        coinTable.add(coinLabel).padRight(Flooper.UI_SCALE_POW_4 * 1f).padBottom(Flooper.UI_SCALE_POW_4 * 2f);
        coinTable.add(coinImage);

        Table playTable = new Table();

        playTable.setFillParent(true);
        playTable.bottom().left();
        playTable.add(playLoggedInButton).padBottom(Flooper.UI_SCALE_POW_4 * 2f).padLeft(Flooper.UI_SCALE_POW_4 * 2f);
        playTable.add(leaderboardButton).padBottom(Flooper.UI_SCALE_POW_4 * 2f).padLeft(Flooper.UI_SCALE_POW_4 * 2f);

        Table menuTable = new Table();

        menuTable.setFillParent(true);

        menuTable.center();
        menuTable.add(rewardButton).padBottom(Flooper.UI_SCALE_POW_4 * 10f);
        menuTable.row();
        menuTable.add(playButton).padBottom(Flooper.UI_SCALE_POW_4 * 10f);
        menuTable.row();
        menuTable.add(skinsButton).padBottom(Flooper.UI_SCALE_POW_4 * 10f);
        menuTable.row();
        menuTable.add(aboutButton).padBottom(Flooper.UI_SCALE_POW_4 * 10f);
        menuTable.row();
        menuTable.add(rateButton).padBottom(Flooper.UI_SCALE_POW_4 * 50f);

        Table soundTable = new Table();

        soundTable.setFillParent(true);

        soundTable.bottom().right();
        soundTable.clear();
        soundTable.add(soundButton).padBottom(Flooper.UI_SCALE_POW_4 * 2f).padRight(Flooper.UI_SCALE_POW_4 * 2f);

        // Every actor starts hidden because render draws before update first calls stage.act, so
        // without this the first frame would show the menu at its final position before the stage
        // is moved up.
        coinTable.setVisible(false);
        menuTable.setVisible(false);
        playTable.setVisible(false);
        soundTable.setVisible(false);
        signOutWindow.setVisible(false);

        // Order matters: the reveal loop below relies on the sign-out window being the last actor
        // added to the stage.
        stage.addActor(coinTable);
        stage.addActor(menuTable);
        stage.addActor(playTable);
        stage.addActor(soundTable);
        stage.addActor(signOutWindow);

        // Shift the stage up out of view, reveal every actor except the sign-out window, then slide back down
        stage.addAction(sequence(moveBy(0, Flooper.V_HEIGHT), run(new Runnable() {
            @Override
            public void run() {
                // Stops at size - 1 so the final actor, the sign-out window, is skipped; adding an
                // actor after it would leave the window visible and that actor hidden.
                for (int i = 0; i < stage.getActors().size - 1; i++) {
                    stage.getActors().get(i).setVisible(true);
                }
            }
        })));

        // Runs alongside the sequence above, so after the instant upward jump the stage eases back
        // down by the same V_HEIGHT over half a second and ends where it started.
        stage.addAction(moveBy(0, -Flooper.V_HEIGHT, 0.5f));

        // The stage receives all input while this screen is active; no other processor is chained
        // here.
        Gdx.input.setInputProcessor(stage);

        userAction = UserAction.NONE;
    }

    /**
     * Every button follows one pattern: scale the button and its image by UI_SCALE, pack to the
     * scaled size, center both origins, then add a listener whose touchDown plays the click sound
     * unless muted and returns true.
     */
    private void defineButtons() {
        // The initial style reflects the current sign-in state; update reapplies the matching
        // style on each frame anyway.
        playLoggedInButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.GAME.isPlayLoggedIn() ? Flooper.STYLE_PLAY_LOGGED_IN_BUTTON : Flooper.STYLE_PLAY_NOT_LOGGED_IN_BUTTON);
        playLoggedInButton.setScale(Flooper.UI_SCALE);
        playLoggedInButton.getImage().setScale(Flooper.UI_SCALE);
        playLoggedInButton.pack();
        playLoggedInButton.setOrigin(Align.center);
        playLoggedInButton.getImage().setOrigin(Align.center);
        playLoggedInButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                // Returning true claims the touch so this listener also receives the matching
                // touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // isOver checks that the release is still over the button, so dragging off before
                // releasing cancels the action.
                if (isOver(playLoggedInButton, x, y)) {
                    // When signed in, the button asks for confirmation through the window instead
                    // of signing out directly; when signed out, it starts sign-in at once.
                    if (Flooper.GAME.isPlayLoggedIn()) {
                        signOutWindow.setVisible(true);
                    } else {
                        Flooper.GAME.signInPlay();
                    }
                }
            }
        });

        leaderboardButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_LEADERBOARD_BUTTON);
        leaderboardButton.setScale(Flooper.UI_SCALE);
        leaderboardButton.getImage().setScale(Flooper.UI_SCALE);
        leaderboardButton.pack();
        leaderboardButton.setOrigin(Align.center);
        leaderboardButton.getImage().setOrigin(Align.center);
        leaderboardButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(leaderboardButton, x, y)) {
                    // leaderboard
                    Flooper.GAME.displayLeaderboard();
                }
            }
        });

        yesButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_YES_SMALL_BUTTON);
        yesButton.setScale(Flooper.UI_SCALE);
        yesButton.getImage().setScale(Flooper.UI_SCALE);
        yesButton.pack();
        yesButton.setOrigin(Align.center);
        yesButton.getImage().setOrigin(Align.center);
        yesButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(yesButton, x, y)) {
                    // Signs out first and then hides the window; update swaps the sign-in button
                    // style on its next run from isPlayLoggedIn.
                    Flooper.GAME.signOutPlay();
                    signOutWindow.setVisible(false);
                }
            }
        });

        noButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_NO_SMALL_BUTTON);
        noButton.setScale(Flooper.UI_SCALE);
        noButton.getImage().setScale(Flooper.UI_SCALE);
        noButton.pack();
        noButton.setOrigin(Align.center);
        noButton.getImage().setOrigin(Align.center);
        noButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(noButton, x, y)) {
                    signOutWindow.setVisible(false);
                }
            }
        });

        rewardButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_REWARD_BUTTON);
        rewardButton.setScale(Flooper.UI_SCALE);
        rewardButton.getImage().setScale(Flooper.UI_SCALE);
        rewardButton.pack();
        rewardButton.setOrigin(Align.center);
        rewardButton.getImage().setOrigin(Align.center);
        rewardButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(rewardButton, x, y)) {
                    // Menu buttons from here on only record the choice; update acts on it and
                    // resets it.
                    userAction = UserAction.SHOW_REWARD_AD;
                }
            }
        });

        playButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_PLAY_WIDE_BUTTON);
        playButton.setScale(Flooper.UI_SCALE);
        playButton.getImage().setScale(Flooper.UI_SCALE);
        playButton.pack();
        playButton.setOrigin(Align.center);
        playButton.getImage().setOrigin(Align.center);
        playButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(playButton, x, y)) {
                    userAction = UserAction.PLAY;
                }
            }
        });

        skinsButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_SKINS_WIDE_BUTTON);
        skinsButton.setScale(Flooper.UI_SCALE);
        skinsButton.getImage().setScale(Flooper.UI_SCALE);
        skinsButton.pack();
        skinsButton.setOrigin(Align.center);
        skinsButton.getImage().setOrigin(Align.center);
        skinsButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(skinsButton, x, y)) {
                    userAction = UserAction.SKINS;
                }
            }
        });

        aboutButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_ABOUT_WIDE_BUTTON);
        aboutButton.setScale(Flooper.UI_SCALE);
        aboutButton.getImage().setScale(Flooper.UI_SCALE);
        aboutButton.pack();
        aboutButton.setOrigin(Align.center);
        aboutButton.getImage().setOrigin(Align.center);
        aboutButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(aboutButton, x, y)) {
                    userAction = UserAction.ABOUT;
                }
            }
        });

        rateButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.STYLE_RATE_SMALL_BUTTON);
        rateButton.setScale(Flooper.UI_SCALE);
        rateButton.getImage().setScale(Flooper.UI_SCALE);
        rateButton.pack();
        rateButton.setOrigin(Align.center);
        rateButton.getImage().setOrigin(Align.center);
        rateButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(rateButton, x, y)) {
                    userAction = UserAction.RATE_APP;
                }
            }
        });

        // The style reflects the muted state at construction; update restyles it after each
        // toggle.
        soundButton = new ImageButton(Flooper.GAME.getSkinUI(), Flooper.GAME.isSoundMuted() ? Flooper.STYLE_SOUND_CHECKED_BUTTON : Flooper.STYLE_SOUND_BUTTON);
        soundButton.setScale(Flooper.UI_SCALE);
        soundButton.getImage().setScale(Flooper.UI_SCALE);
        soundButton.pack();
        soundButton.setOrigin(Align.center);
        soundButton.getImage().setOrigin(Align.center);
        soundButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!Flooper.GAME.isSoundMuted()) {
                    Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_CLICK, Sound.class).play();
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (isOver(soundButton, x, y)) {
                    userAction = UserAction.TOGGLE_SOUND;
                }
            }
        });
    }

    @Override
    public void updateNumCoins() {
        coinLabel.setText(String.format("%d", Flooper.GAME.getNumCoins()));
    }

    public void update(float delta) {
        // On a banner change, V_HEIGHT is recomputed and a fresh viewport with the new world
        // height replaces the old one; resize is called with the current window size because a new
        // viewport has no screen dimensions until updated.
        if (Flooper.GAME.hasBannerStateChanged()) {
            Flooper.GAME.registerBannerStateChange();
            Flooper.GAME.updateVHeight();

            viewport = new CustomFitViewport(Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera());
            stage.setViewport(viewport);
            resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        // Advances the slide-in, fade and other stage actions; it runs after stage.draw in render,
        // so each frame shows the state from the previous act.
        stage.act(delta);

        // Done on every frame so the button and the leaderboard's visibility follow sign-in
        // changes made elsewhere, such as the yes button's sign-out.
        if (Flooper.GAME.isPlayLoggedIn()) {
            playLoggedInButton.setStyle(Flooper.GAME.getSkinUI().get(Flooper.STYLE_PLAY_LOGGED_IN_BUTTON, ImageButton.ImageButtonStyle.class));
            leaderboardButton.setVisible(true);
        } else {
            playLoggedInButton.setStyle(Flooper.GAME.getSkinUI().get(Flooper.STYLE_PLAY_NOT_LOGGED_IN_BUTTON, ImageButton.ImageButtonStyle.class));
            leaderboardButton.setVisible(false);
        }

        switch(userAction) {
            case SHOW_REWARD_AD:
                Flooper.GAME.showRewardAd();
                break;
            case PLAY:
                // Fades the whole stage over a quarter second before switching; the new screen is
                // created and this one disposed only when the fade ends.
                stage.addAction(sequence(fadeOut(0.25f), run(new Runnable() {
                    @Override
                    public void run() {
                        Flooper.GAME.setScreen(new PlayScreen());
                        // Disposal happens inside the stage's own action, after setScreen has
                        // already switched to the play screen.
                        dispose();
                    }
                })));
                break;
            case SKINS:
                // Unlike PLAY, this switches immediately with no fade and disposes the stage right
                // away.
                Flooper.GAME.setScreen(new CharacterScreen());
                dispose();
                break;
            case ABOUT:
                Flooper.GAME.setScreen(new AboutScreen());
                dispose();
                break;
            case TOGGLE_SOUND:
                // Flips the stored setting and then picks the button style from the new value, so
                // the icon always matches the state just saved.
                Flooper.GAME.setMuteSound(!Flooper.GAME.isSoundMuted());

                soundButton.setStyle(Flooper.GAME.getSkinUI().get(Flooper.GAME.isSoundMuted() ? Flooper.STYLE_SOUND_CHECKED_BUTTON : Flooper.STYLE_SOUND_BUTTON, ImageButton.ImageButtonStyle.class));
                break;
            case RATE_APP:
                Flooper.GAME.rateApp();
                break;
        }

        // Cleared after every run, so each recorded choice is handled once; for PLAY this means
        // the fade sequence is queued only once per release.
        userAction = UserAction.NONE;
    }

    @Override
    public void render(float delta) {
        // Fills the background with a fixed color before drawing the stage.
        Gdx.gl.glClearColor(0.89f, 0.46f, 0.4f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();

        // Drawing continues while paused so the last frame stays on screen, but input-driven
        // choices wait until resume.
        if (!paused) {
            update(delta);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera on the world, so the layout stays centered after a
        // size change or a viewport swap.
        viewport.update(width, height, true);
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void show() {

    }
}
