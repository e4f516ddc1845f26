/*
 * Shows a scaled about image centred on screen with a done button at the bottom, and returns to
 * the title screen when that button is released over it. The touch listener only records the
 * pending action. render draws the stage and then, unless paused, calls update. update rebuilds
 * the viewport after a banner change, advances the stage and consumes the action. Because update
 * runs after stage.draw, disposing the stage inside it leaves no further draw of that stage in the
 * same frame.
 */
package com.lanlatix.flooper.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Overrides.CustomFitViewport;

public class AboutScreen implements Screen
{
    /**
     * Written by the button listener and read once per update, which then resets it to NONE so a
     * release is acted on only once.
     */
    private UserAction userAction;
    private enum UserAction { NONE, DONE }

    private Viewport viewport;
    private Stage stage;
    private boolean paused;
    private ImageButton doneButton;
    private Image aboutImage;

    public AboutScreen()
    {
        // V_HEIGHT must be refreshed before the viewport is built from it.
        Flooper.GAME.updateVHeight();
        viewport = new CustomFitViewport( Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera() );
        stage = new Stage( viewport, Flooper.GAME.getSpriteBatch() );

        aboutImage = new Image( Flooper.GAME.getAssetManager().get( Flooper.TEXTURE_ABOUT, Texture.class ) );
        aboutImage.setScale( Flooper.UI_SCALE );
        aboutImage.pack();
        // With the origin at the top centre, the scale is applied around that point, so the top
        // edge stays fixed while the image grows or shrinks downward.
        aboutImage.setOrigin( Align.top );

        defineButtons();

        Table aboutTable = new Table();
        aboutTable.setFillParent( true );
        aboutTable.center();
        aboutTable.add( aboutImage ).expandX();

        Table doneTable = new Table();
        doneTable.setFillParent( true );
        doneTable.bottom();
        doneTable.add( doneButton );

        stage.addActor( aboutTable );
        stage.addActor( doneTable );

        // Routes touches to the stage; without it the done button would never receive events.
        Gdx.input.setInputProcessor( stage );

        userAction = UserAction.NONE;
    }

    private void defineButtons()
    {
        doneButton = new ImageButton( Flooper.GAME.getSkinUI(), Flooper.STYLE_DONE_WIDE_BUTTON );
        doneButton.addListener( new ClickListener(){
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                if ( !Flooper.GAME.isSoundMuted() ) {
                    Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_CLICK, Sound.class ).play();
                }
                // Returning true claims the touch so the matching touchUp is delivered to this
                // listener.
                return true;
            }

            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                // Only a release still over the button counts, so dragging off it cancels the
                // press.
                if ( isOver( doneButton, x, y ) ) {
                    userAction = UserAction.DONE;
                }
            }
        });
    }

    @Override
    public void show() { }

    public void update( float dt )
    {
        // After the banner appears or disappears, the flag is acknowledged, the virtual height is
        // recomputed and a new viewport is fitted to the current window, so the layout is offset
        // for the banner.
        if ( Flooper.GAME.hasBannerStateChanged() ) {
            Flooper.GAME.registerBannerStateChange();
            Flooper.GAME.updateVHeight();

            viewport = new CustomFitViewport( Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera() );
            stage.setViewport( viewport );
            resize( Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
        }
        stage.act( dt );

        switch ( userAction )
        {
            case DONE:
                Flooper.GAME.setScreen( new TitleScreen() );
                // The stage is disposed only after the screen switch; render calls update after
                // drawing, so the disposed stage is not drawn again in this frame.
                dispose();
                break;
            default:
        }

        userAction = UserAction.NONE;
    }

    @Override
    public void render( float delta )
    {
        Gdx.gl.glClearColor( 0.89f, 0.46f, 0.4f, 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

        stage.draw();

        // update logic
        if ( !paused ) {
            // While paused, the stage is still drawn, but it is not advanced and no pending action
            // is handled.
            update( delta );
        }
    }

    @Override
    public void resize( int width, int height ) {
        // Passing true recentres the camera on the virtual world.
        viewport.update( width, height, true );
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
    public void hide() { }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
