package com.lanlatix.flooper.Overrides;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Flooper;

/** Fits the virtual world size into the screen, keeping its ratio, and shifts the
 * vertical offset to leave room for the banner ad when one is loaded. */
public class CustomFitViewport extends Viewport {

    public CustomFitViewport (float worldWidth, float worldHeight) {
        this(worldWidth, worldHeight, new OrthographicCamera());
    }

    public CustomFitViewport (float worldWidth, float worldHeight, Camera camera) {
        setWorldSize(worldWidth, worldHeight);
        setCamera(camera);
    }

    @Override
    public void update (int screenWidth, int screenHeight, boolean centerCamera) {
        Vector2 scaled = Scaling.fit.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
        int viewportWidth = Math.round(scaled.x);
        int viewportHeight = Math.round(scaled.y);
        // The leftover height minus the banner is split in two, which lifts the view above the
        // banner. For example (1920 - 1800 - 50) / 2 = 35 instead of 60. With no banner loaded the
        // view is plainly centered.
        setScreenBounds((screenWidth - viewportWidth) / 2, ((screenHeight - viewportHeight) - Flooper.BANNER_HEIGHT*Flooper.GAME.isBannerLoaded()) / 2, viewportWidth, viewportHeight);

        apply(centerCamera);
    }
}
