/*
 * Runs one round: the player is launched from a cannon, bounces up a column of springboards, picks
 * up coins that appear near the newest board, and the round ends when it leaves the screen sides
 * or falls below the last board it cleared. render draws the frame and then calls update, which
 * steps the Box2D world, advances boards, coins and effects, moves the camera and checks for
 * death. Touches reach the HUD stage before this screen, and the HUD's pause-action field is read
 * every frame to pause, continue, restart, return to the title or request a reward ad.
 */
package com.lanlatix.flooper.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Entities.Cannon;
import com.lanlatix.flooper.Entities.Coin;
import com.lanlatix.flooper.Entities.Player;
import com.lanlatix.flooper.Entities.Smoke;
import com.lanlatix.flooper.Entities.Springboard;
import com.lanlatix.flooper.Entities.Tap;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Interfaces.ICoinDisplay;
import com.lanlatix.flooper.Overrides.CustomFitViewport;
import com.lanlatix.flooper.Physics.WorldContactListener;
import com.lanlatix.flooper.Screens.UI.PlayScreenHUD;

public class PlayScreen implements Screen, InputProcessor, ICoinDisplay {
    // Pixels per world unit
    private static final float PPM = Flooper.PPM;

    /**
     * Built with zero gravity; gravity is switched on only when the player leaves the screen
     * sideways, so the body then falls.
     */
    private World world;

    private Camera camera;
    private Viewport viewport;

    private PlayScreenHUD hud;
    private InputMultiplexer inputMultiplexer;

    private boolean paused;
    private boolean started;

    private Sprite background;
    private Sprite ground;
    private Cannon cannon;
    private Tap tap;
    /**
     * Puffs are advanced and drawn only after the first touch has fired the cannon.
     */
    private Array<Smoke> cannonSmoke;

    private Player player;

    /**
     * The front holds the newest, highest board and the back holds the board to be cleared next;
     * only the back board is made collidable as boards are cleared.
     */
    private Queue<Springboard> springboards;
    /**
     * World units; starts at (0,0), so before the first board is cleared the player dies once it
     * drops below y = -1.
     */
    private Vector2 lastSpringboardBouncePos;
    /**
     * Gives updateCoins a single coin roll per new top board: it becomes true after the first
     * check and is reset when a board is added.
     */
    private boolean coinCheckFirst;

    private Array<Coin> coins;

    /**
     * Copied in playerDied before the player is marked dead, so render never reads it while it is
     * null.
     */
    private Matrix4 deathMatrix;

    private int score;
    private int coinsCollected;

    public PlayScreen() {
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new WorldContactListener());

        camera = new OrthographicCamera();
        Flooper.GAME.updateVHeight();
        // The world is measured in units of PPM pixels; centring the camera puts the world origin
        // at the viewport's bottom-left corner.
        viewport = new CustomFitViewport(Flooper.V_WIDTH / PPM, Flooper.V_HEIGHT / PPM, camera);
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);

        hud = new PlayScreenHUD();
        inputMultiplexer = new InputMultiplexer();
        // The HUD stage is added first so its widgets get each touch before this screen does.
        inputMultiplexer.addProcessor(hud.stage);
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);

        background = new Sprite(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_BACKGROUND));
        background.setBounds(0, 0, background.getWidth() / PPM, background.getHeight() / PPM);

        ground = new Sprite(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_GROUND));
        ground.setBounds(0, 0, ground.getWidth() / PPM, ground.getHeight() / PPM);
        ground.setPosition(0, (ground.getHeight() - 4f) / PPM);

        cannon = new Cannon(51, 77);
        tap = new Tap(75, (Flooper.V_HEIGHT + 77f) / 2);

        cannonSmoke = new Array<Smoke>();
        for (int i = 0; i < 16; i++) {
            cannonSmoke.add(new Smoke(
                MathUtils.random(100f, 125f),
                MathUtils.random(56f, 106f),
                MathUtils.random(0f, 360f),
                MathUtils.random(0.1f, 0.7f))
            );
        }

        player = new Player(this, 20, 81);

        springboards = new Queue<Springboard>();
        // addFirst leaves the board at 376 in front and the board at 76 at the back, which is the
        // only one made collidable; the tilts alternate sign like their x positions.
        springboards.addFirst(new Springboard(Flooper.MAX_SPRINGBOARD_X, 76f, 0.4f, false, Vector3.Zero, this));
        springboards.addFirst(new Springboard(Flooper.MIN_SPRINGBOARD_X, 236f, -0.3f, false, Vector3.Zero, this));
        springboards.addFirst(new Springboard(Flooper.MAX_SPRINGBOARD_X, 376f, 0.35f, false, Vector3.Zero, this));
        springboards.last().setCollidable(true);
        lastSpringboardBouncePos = new Vector2(0, 0);
        coinCheckFirst = false;

        coins = new Array<Coin>();

        score = 0;
        coinsCollected = 0;

        Flooper.GAME.submitLeaderboardScore(Flooper.GAME.getBestScore());
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        world.dispose();
        hud.dispose();
        player.dispose();
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
        hud.resize(width, height);
    }

    @Override
    public void pause() {
        // A platform pause is ignored once the player is dead.
        if (!player.isDead()) {
            paused = true;
        }
    }

    @Override
    public void resume() {
        // Resuming opens the HUD pause instead of clearing paused, which stays set until the HUD
        // reports CONTINUE.
        if (!player.isDead()) {
            hud.pause();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The first touch launches the player at (40, 0) and fires the cannon; later touches flip
        // an upward y velocity downward and do nothing while falling. Every touch is consumed,
        // even while the HUD is paused.
        if (!hud.isPaused()) {
            if (!started) {
                player.setVelocity(40, 0);
                player.setStarted(true);
                cannon.shoot();
                started = true;
            } else {
                Vector2 vel = player.body.getLinearVelocity();
                if (vel.y > 0) {
                    player.setVelocity(vel.x, -vel.y);
                    player.onInvertY();
                }
            }
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void updateNumCoins() {
        // The HUD gets twice the count here, while playerDied later sets it to the plain count.
        hud.setCoinsCollected(2 * coinsCollected);
    }

    public World getWorld() {
        return world;
    }

    /**
     * For each moving board after the front one, the board is turned toward the board just in
     * front of it, that is, the next higher one. Then each board updates. When the back board
     * reports destroyed, the score rises, that board's position becomes the new fall limit, the
     * next board becomes collidable and a new board is spawned above the top.
     */
    public void updateSpringboards(float delta) {
        for (int i = 0; i < springboards.size; i++) {
            if (i > 0) {
                if (springboards.get(i).isMoving()) {
                    Vector2 parSpringboardsVec = springboards.get(i - 1).body.getPosition().sub(springboards.get(i).body.getPosition());
                    parSpringboardsVec.y += 5.9999995f; // Turn the moving springboard to face a point above the previous one
                    float angle = MathUtils.atan2(parSpringboardsVec.y, parSpringboardsVec.x) - MathUtils.PI / 2f;
                    springboards.get(i).body.setTransform(springboards.get(i).body.getPosition(), angle);
                }
            }
            springboards.get(i).update(delta);
        }

        if (springboards.last().isDestroyed()) {
            score++;
            hud.setScore(score);

            lastSpringboardBouncePos = springboards.last().body.getPosition();
            springboards.removeLast().setCollidable(false);
            springboards.last().setCollidable(true);

            Springboard topSpringboard = springboards.first();
            // Position of the top board in pixels, since the spawn maths and Flooper's limits use
            // pixels.
            Vector2 vec = topSpringboard.body.getPosition().scl(PPM);
            float angle = topSpringboard.body.getAngle();
            float randX, randY;
            Vector3 range;

            float absAngle = Math.abs(angle);
            // dir is the sign of the top board's tilt and decides which side the new board is
            // placed toward; m = cot(|angle|).
            float dir = angle / absAngle;
            float m = (float) Math.tan(MathUtils.PI / 2f - absAngle);
            if (dir >= 0) {
                // Example: angle pi/4 gives m = 1; with the board 120 px right of
                // MIN_SPRINGBOARD_X, Y = 120, a divisor of 2 gives erode = 60, so the new board is
                // 60 px higher and X = 60, and randX falls between MIN_SPRINGBOARD_X and X.
                float Y = (vec.x - Flooper.MIN_SPRINGBOARD_X) * m;
                float erode = Y / MathUtils.random(2f, 3f);
                randY = erode;
                float X = (Y - erode) / m;
                float spanX = X - Flooper.MIN_SPRINGBOARD_X;
                randX = X - MathUtils.random(spanX);
                // x and y bound the moving board's travel; z scales MAX_SPRINGBOARD_SPEED by that
                // span relative to the top board's distance from the limit.
                range = new Vector3(Flooper.MIN_SPRINGBOARD_X, X, Flooper.MAX_SPRINGBOARD_SPEED * spanX / (vec.x - Flooper.MIN_SPRINGBOARD_X));
            } else {
                // Mirror case measured from MAX_SPRINGBOARD_X; the new x is drawn between
                // rightOfBoard and V_WIDTH minus MIN_SPRINGBOARD_X.
                float X = (Flooper.MAX_SPRINGBOARD_X - vec.x) * m;
                float erode = X / MathUtils.random(2f, 3f);
                randY = erode;
                float rightOfBoard = Flooper.V_WIDTH - (X - erode) / m;
                randX = rightOfBoard + MathUtils.random(Flooper.V_WIDTH - rightOfBoard - Flooper.MIN_SPRINGBOARD_X);
                range = new Vector3(rightOfBoard, Flooper.MAX_SPRINGBOARD_X, Flooper.MAX_SPRINGBOARD_SPEED * (Flooper.MAX_SPRINGBOARD_X - rightOfBoard) / (Flooper.MAX_SPRINGBOARD_X - vec.x));
            }

            Vector2 maxRand = new Vector2(randX, randY);
            maxRand.y += vec.y;
            // A 20% chance, allowed only when the current top board is still, so two moving boards
            // are never created one after another.
            boolean moving = !springboards.first().isMoving() && MathUtils.random() < 0.2f;
            // The new board tilts opposite to the previous top board, since its random angle is
            // multiplied by -dir.
            springboards.addFirst(new Springboard(maxRand.x, maxRand.y, MathUtils.random(Flooper.MIN_SPRINGBOARD_ANGLE, Flooper.MAX_SPRINGBOARD_ANGLE) * -dir, moving, range, this));

            coinCheckFirst = false;
        }
    }

    public void updateCoins(float delta) {
        // A 20% roll, skipped when the top board moves; the flag is set below either way, so a
        // skipped roll is not retried.
        if (MathUtils.random() < 0.2f && !springboards.first().isMoving() && !coinCheckFirst) {
            Vector2 position = springboards.first().body.getPosition().scl(PPM);
            float angle = springboards.first().body.getAngle();
            // Unit normal of the board at its angle; the coin is placed 20 px up to
            // MAX_SPRINGBOARD_X / (2 cos MAX_SPRINGBOARD_ANGLE) px along it.
            Vector2 vector = new Vector2(-MathUtils.sin(angle), MathUtils.cos(angle));
            vector.scl(MathUtils.random(20f, Flooper.MAX_SPRINGBOARD_X / (2 * MathUtils.cos(Flooper.MAX_SPRINGBOARD_ANGLE))));
            position.add(vector);
            coins.add(new Coin(this, position.x, position.y));
        }

        coinCheckFirst = true;

        // Iterating backward keeps removeIndex from skipping the next coin.
        for (int i = coins.size - 1; i >= 0; i--) {
            coins.get(i).update(delta);

            if (coins.get(i).isDestroyed()) {
                if (coins.get(i).isPickedUp()) {
                    coinsCollected++;
                }
                // Bodies are destroyed here, before world.step in update, since Box2D does not
                // allow destroying bodies during a step.
                world.destroyBody(coins.get(i).body);
                coins.removeIndex(i);
            }
        }
    }

    public void playerDied() {
        // Freezes the view: render draws from this copy from now on.
        deathMatrix = camera.combined.cpy();

        player.setDead(true);

        // The player's fixtures now take the player category and accept only the coin category, so
        // it drops through springboards.
        Filter filter = new Filter();
        filter.categoryBits = Flooper.PLAYER_BIT;
        filter.maskBits = Flooper.COIN_BIT;

        for (Fixture fixture : player.body.getFixtureList()) {
            fixture.setFilterData(filter);
        }

        if (score > Flooper.GAME.getBestScore()) {
            Flooper.GAME.setBestScore(score);
            hud.setBestScore(score);

            Flooper.GAME.submitLeaderboardScore(score);
        }

        // The plain count is banked and shown, not the doubled figure that updateNumCoins
        // displays.
        Flooper.GAME.addNumCoins(coinsCollected);
        hud.setCoinsCollected(coinsCollected);
        hud.playerDied(coinsCollected);
    }

    public void update(float delta) {
        // The HUD follows the change too, in hud.update below, and registers it there. A change
        // that comes after this check reaches the HUD alone, and shows here next frame as a new
        // V_HEIGHT.
        if (Flooper.GAME.hasBannerStateChanged() || viewport.getWorldHeight() != Flooper.V_HEIGHT / PPM) {
            Flooper.GAME.updateVHeight();
            viewport = new CustomFitViewport(Flooper.V_WIDTH / PPM, Flooper.V_HEIGHT / PPM, camera);
            // false keeps the camera where it follows the player.
            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
        }

        // Platform pause and HUD pause both freeze the simulation; the HUD still updates and its
        // action is still handled below.
        if (!(paused || hud.isPaused())) {
            updateSpringboards(delta);
            updateCoins(delta);

            if (started) {
                for (Smoke smoke : cannonSmoke) {
                    smoke.update(delta);
                }
            }

            // A fixed step regardless of delta, with 6 velocity and 2 position iterations.
            world.step(Flooper.WORLD_TIME_STEP, 6, 2);

            player.update(delta);
            cannon.update(delta);
            tap.update(delta);

            if (!player.isDead()) {
                // The camera tracks the player's y only above half the view height, so it never
                // scrolls below its starting view.
                if (player.body.getPosition().y > Flooper.V_HEIGHT / (PPM * 2f)) {
                    camera.position.y = player.body.getPosition().y;
                    camera.update();
                }

                // Leaving either side turns on gravity and sends the player back toward the screen
                // at 2 units and up at 10; an x speed of 40 gives (-2, 10).
                if (player.body.getPosition().x * PPM > Flooper.V_WIDTH || player.body.getPosition().x * PPM < 0.0f) {
                    world.setGravity(new Vector2(0f, -10f));
                    float speed = player.body.getLinearVelocity().x;
                    player.body.setLinearVelocity(-speed / Math.abs(speed) * 2f, 10f);

                    playerDied();
                } else if (player.body.getPosition().y < lastSpringboardBouncePos.y - 1) {
                    playerDied();
                }
            }
        }

        hud.update(delta);

        // PAUSE and CONTINUE stay set and repeat each frame until the HUD changes the field; the
        // other actions are reset to NONE first so they run once.
        switch (hud.userActionOnPause) {
            case PAUSE:
                if (!player.isDead()) {
                    paused = true;
                    hud.pause();
                }
                break;
            case CONTINUE:
                // Continuing before the first touch sets the HUD's continue-direct flag.
                if (!started) {
                    hud.setContinueDirect(true);
                }

                paused = false;
                break;
            case RESTART:
                hud.userActionOnPause = PlayScreenHUD.UserActionOnPause.NONE;

                // The new screen is set before this one is disposed; update is the last call in
                // render, so nothing here runs after dispose.
                Flooper.GAME.setScreen(new PlayScreen());
                dispose();
                break;
            case RETURN:
                hud.userActionOnPause = PlayScreenHUD.UserActionOnPause.NONE;

                Flooper.GAME.setScreen(new TitleScreen());
                dispose();
                break;
            case X2_REWARD:
                hud.userActionOnPause = PlayScreenHUD.UserActionOnPause.NONE;
                Flooper.GAME.showRewardX2Ad(coinsCollected);
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.529f, 0.809f, 0.98f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // After death the frozen matrix is used, so the view stops following the falling player.
        Matrix4 viewMatrix = player.isDead() ? deathMatrix : camera.combined;
        Matrix4 camMatrix = viewMatrix.cpy();

        // setToOrtho2D overwrites the copy, leaving viewMatrix unchanged; the background is drawn
        // in a fixed projection and does not scroll.
        camMatrix.setToOrtho2D(0, 0, Flooper.V_WIDTH / PPM, Flooper.V_HEIGHT / PPM);
        Flooper.GAME.getSpriteBatch().setProjectionMatrix(camMatrix);
        Flooper.GAME.getSpriteBatch().begin();
        background.draw(Flooper.GAME.getSpriteBatch());
        Flooper.GAME.getSpriteBatch().end();

        Flooper.GAME.getSpriteBatch().setProjectionMatrix(viewMatrix);
        Flooper.GAME.getSpriteBatch().begin();
        player.draw(Flooper.GAME.getSpriteBatch());
        cannon.draw(Flooper.GAME.getSpriteBatch());
        ground.draw(Flooper.GAME.getSpriteBatch());
        // Smoke is drawn after the launch, the tap prompt before it.
        if (started) {
            for (Smoke smoke : cannonSmoke) {
                smoke.draw(Flooper.GAME.getSpriteBatch());
            }
        } else {
            tap.draw(Flooper.GAME.getSpriteBatch());
        }
        for (Springboard springboard : springboards) {
            springboard.draw(Flooper.GAME.getSpriteBatch());
        }
        for (Coin coin : coins) {
            coin.draw(Flooper.GAME.getSpriteBatch());
        }
        Flooper.GAME.getSpriteBatch().end();

        hud.draw();

        // Updating after drawing means each frame shows the state of the previous update.
        update(delta);
    }
}
