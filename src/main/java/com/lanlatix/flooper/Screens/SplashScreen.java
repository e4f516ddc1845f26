/*
 * Shows a splash image that fades in for 2 s, holds for 1 s and fades out for 2 s, then switches
 * to TitleScreen once 5 s have passed. render draws the stage and then calls update, which is
 * skipped while the platform has paused the app, so the timer and the fade stop together. The
 * viewport, measured in pixels, is rebuilt whenever the banner state changes.
 */
package com.lanlatix.flooper.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Overrides.CustomFitViewport;

public class SplashScreen implements Screen {
    private Viewport viewport;
    private Stage stage;

    private Image splashImage;

    private float timer;
    private boolean paused;

    public SplashScreen() {
        Flooper.GAME.updateVHeight();
        viewport = new CustomFitViewport(Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera());
        stage = new Stage(viewport, Flooper.GAME.getSpriteBatch());

        splashImage = new Image(Flooper.GAME.getAssetManager().get(Flooper.TEXTURE_SPLASH, Texture.class));
        splashImage.setScale(Flooper.UI_SCALE);
        splashImage.pack();
        splashImage.setOrigin(Align.top);

        Table table = new Table();
        table.setFillParent(true);
        table.center();
        // Hidden until the timer passes 0.1 s.
        table.setVisible(false);
        table.add(splashImage).expandX();
        stage.addActor(table);

        // Runs on the stage root; setting alpha to 0 first makes the fade start transparent, and 2
        // + 1 + 2 s matches the 5 s switch below.
        stage.addAction(Actions.sequence(
                Actions.alpha(0f),
                Actions.fadeIn(2f),
                Actions.delay(1f),
                Actions.fadeOut(2f)
        ));

        timer = 0f;
        paused = false;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    public void update(float delta) {
        if (Flooper.GAME.hasBannerStateChanged()) {
            // The change is registered here directly, and the camera is recentred when the
            // viewport is rebuilt.
            Flooper.GAME.registerBannerStateChange();
            Flooper.GAME.updateVHeight();
            viewport = new CustomFitViewport(Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera());
            stage.setViewport(viewport);
            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        }

        timer += delta;
        if (timer > 0.1f) {
            // Actor 0 is the table, the only actor added to the stage.
            stage.getActors().get(0).setVisible(true);

            if (timer >= 5) {
                Flooper.GAME.setScreen(new TitleScreen());
                // The switch happens before stage.act, so the stage acts once more after dispose.
                dispose();
            }
        }

        stage.act(delta);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.89f, 0.46f, 0.4f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();

        if (!paused) {
            update(delta);
        }
    }
}
