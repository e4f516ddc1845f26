/*
 * Lets the player browse every character, buy locked ones with coins and choose which one to play.
 * currentCharacterIndex tracks the browsed character separately from the game's selected one. The
 * arrow buttons move it with wrap-around, and updateBuySelectButton restyles the action button and
 * labels to match. Button listeners only record a pending action, which update handles once and
 * then clears. render draws the browsed character's idle animation, dimmed when locked, then the
 * stage, then runs update unless paused. The coin label is refreshed after a purchase and through
 * the ICoinDisplay callback.
 */
package com.lanlatix.flooper.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Interfaces.ICoinDisplay;
import com.lanlatix.flooper.Overrides.CustomFitViewport;

public class CharacterScreen implements Screen, ICoinDisplay
{
    /**
     * Set by a button's touchUp, consumed by update and reset to NONE there, so each release is
     * handled once.
     */
    private UserAction userAction;
    private enum UserAction { NONE, SELECT, DONE, RIGHT, LEFT }

    private Viewport viewport;
    private Stage stage;
    private boolean paused;

    /**
     * Index into Flooper.Character.values() of the character being shown; the arrow handling wraps
     * it, so it stays in [0, count).
     */
    private int currentCharacterIndex;

    private Label coinLabel;
    private Label costLabel;
    private Label nameLabel;

    private ImageButton selectBuyButton;
    private ImageButton doneButton;
    private ImageButton leftButton;
    private ImageButton rightButton;

    private Image coinImage;

    /**
     * Position and size are set once in the constructor; render only swaps its region and tint.
     */
    Sprite characterSprite;
    /**
     * Holds one two-frame idle animation per character, in the same order as
     * Flooper.Character.values(), so currentCharacterIndex selects it directly.
     */
    private Array< Animation< TextureRegion > > characterAnimations;
    /**
     * Seconds of unpaused time, advanced in update and used to pick the looping animation frame.
     */
    private float stateTimer;

    public CharacterScreen()
    {
        Flooper.GAME.updateVHeight();
        viewport = new CustomFitViewport( Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera() );
        stage = new Stage( viewport, Flooper.GAME.getSpriteBatch() );

        // Browsing starts on the selected character, which is why the button is created in the
        // green select style, the style updateBuySelectButton uses for the selected character.
        currentCharacterIndex = Flooper.GAME.getCurrentCharacter().index();

        coinLabel = new Label( String.format( "%d", Flooper.GAME.getNumCoins() ), Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL );
        coinLabel.setFontScale( 0.6f );
        // The cost text is prepared but hidden; updateBuySelectButton shows it only for locked
        // characters.
        costLabel = new Label( String.format( "Cost: %d", Flooper.Character.values()[currentCharacterIndex].cost() ), Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL );
        costLabel.setVisible( false );
        nameLabel = new Label( Flooper.Character.values()[currentCharacterIndex].nameString(), Flooper.GAME.getSkinUI(), Flooper.STYLE_SMALL_LABEL );

        coinImage = new Image( Flooper.GAME.getSpriteAtlas().findRegion( Flooper.REGION_SMALL_COIN ) );

        // Must run before the tables below, which read rightButton's height for their padding.
        defineComponents();

        Table coinTable = new Table();
        coinTable.setFillParent( true );
        coinTable.top().right();
        coinTable.add( coinLabel ).padRight( 1.f ).padBottom( 2.f );
        coinTable.add( coinImage );

        Table costTable = new Table();
        costTable.setFillParent( true );
        costTable.center();
        costTable.add( costLabel );
        costTable.row();
        // The name row is pushed up by twice the arrow height plus 28 units. That is 18 more than
        // the padding that pushes the action button down below centre.
        costTable.add( nameLabel ).padBottom( rightButton.getHeight()*2f + 10f + 18f );

        Table arrowTable = new Table();
        arrowTable.setFillParent( true );
        arrowTable.center();
        arrowTable.add( leftButton );
        // The empty expanding cell pushes the two arrows to opposite edges.
        arrowTable.add().expandX();
        arrowTable.add( rightButton );

        Table actionTable = new Table();
        actionTable.setFillParent( true );
        actionTable.center().padTop( rightButton.getHeight()*2f + 10f );
        actionTable.add( selectBuyButton ).expandX();

        Table doneTable = new Table();
        doneTable.setFillParent( true );
        doneTable.center().bottom();
        doneTable.add( doneButton );

        stage.addActor( coinTable );
        stage.addActor( costTable );
        stage.addActor( arrowTable );
        stage.addActor( actionTable );
        stage.addActor( doneTable );

        Gdx.input.setInputProcessor( stage );

        userAction = UserAction.NONE;

        this.characterSprite = new Sprite();
        this.characterAnimations = new Array<Animation< TextureRegion >>();
        this.stateTimer = 0;

        Array< TextureRegion > frames = new Array< TextureRegion >();
        for ( Flooper.Character character : Flooper.Character.values() )
        {
            // Cuts two 24×24 frames side by side from the character's idle region, at x = 0 and x
            // = 24.
            for ( int i = 0; i < 2; ++i )
                frames.add( new TextureRegion( character.idleRegion(), i *24, 0, 24, 24 ) );
            // Each frame shows for 0.4 seconds. The shared frames array is then cleared for the
            // next character, which relies on Animation keeping its own copy of the frames.
            characterAnimations.add( new Animation< TextureRegion >( 0.4f, frames ) );
            frames.clear();
        }

        TextureRegion region = characterAnimations.get( currentCharacterIndex ).getKeyFrame( 0 );
        // The sprite is drawn at twice the frame size. A 24-pixel frame gives a 48×48 sprite
        // placed at V_WIDTH/2 − 24 and V_HEIGHT/2 − 24 + 3, so it is centred and raised 3 units.
        float idleWidth = region.getRegionWidth() * 2f;
        float idleVerticalOffset = 3f;
        characterSprite.setBounds( Flooper.V_WIDTH / 2f - idleWidth / 2f, Flooper.V_HEIGHT / 2f - idleWidth / 2f + idleVerticalOffset, idleWidth, idleWidth );
        characterSprite.setRegion( region );
    }

    /**
     * Creates the four buttons; each touchUp records its action only when the release is over its
     * own button. The select button plays no click on touchDown, because update plays a buy,
     * select or denied sound for it instead.
     */
    public void defineComponents()
    {
        selectBuyButton = new ImageButton( Flooper.GAME.getSkinUI(),Flooper.STYLE_SELECT_GREEN_WIDE_BUTTON );
        selectBuyButton.addListener( new ClickListener() {
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                return true;
            }

            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                if ( isOver( selectBuyButton, x, y ) ) {
                    userAction = UserAction.SELECT;
                 }
            }
        });

        doneButton = new ImageButton( Flooper.GAME.getSkinUI(), Flooper.STYLE_DONE_WIDE_BUTTON );
        doneButton.addListener( new ClickListener(){
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                if ( !Flooper.GAME.isSoundMuted() )
                    Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_CLICK, Sound.class ).play();
                return true;
            }

            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                if ( isOver( doneButton, x, y ) ) {
                    userAction = UserAction.DONE;
                }
            }
        });

        rightButton = new ImageButton( Flooper.GAME.getSkinUI(), Flooper.STYLE_ARROW_RIGHT_BUTTON );
        rightButton.addListener( new ClickListener(){
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                if ( !Flooper.GAME.isSoundMuted() )
                    Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_CLICK, Sound.class ).play();
                return true;
            }

            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                if ( isOver( rightButton, x, y ) ) {
                    userAction = UserAction.RIGHT;
                }
            }
        });

        leftButton = new ImageButton( Flooper.GAME.getSkinUI(), Flooper.STYLE_ARROW_LEFT_BUTTON );
        leftButton.addListener( new ClickListener(){
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ) {
                if ( !Flooper.GAME.isSoundMuted() )
                    Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_CLICK, Sound.class ).play();
                return true;
            }

            @Override
            public void touchUp( InputEvent event, float x, float y, int pointer, int button ) {
                if ( isOver( leftButton, x, y ) ) {
                    userAction = UserAction.LEFT;
                }
            }
        });
    }

    @Override
    public void show() { }

    /**
     * Sets the select button to one of three styles: green for the unlocked character already
     * selected, red for an unlocked one not selected, and buy, with the cost shown, for a locked
     * one. The name is refreshed in every case.
     */
    private void updateBuySelectButton()
    {
        if ( Flooper.GAME.isUnlocked( currentCharacterIndex ) ) {
            costLabel.setVisible( false );
            if ( currentCharacterIndex == Flooper.GAME.getCurrentCharacter().index() ) {
                selectBuyButton.setStyle( Flooper.GAME.getSkinUI().get( Flooper.STYLE_SELECT_GREEN_WIDE_BUTTON, ImageButton.ImageButtonStyle.class ) );
            } else {
                selectBuyButton.setStyle( Flooper.GAME.getSkinUI().get( Flooper.STYLE_SELECT_RED_WIDE_BUTTON, ImageButton.ImageButtonStyle.class ) );
            }
        } else {
            costLabel.setText( String.format( "Cost: %d", Flooper.Character.values()[currentCharacterIndex].cost() ) );
            costLabel.setVisible( true );
            selectBuyButton.setStyle( Flooper.GAME.getSkinUI().get( Flooper.STYLE_BUY_WIDE_BUTTON, ImageButton.ImageButtonStyle.class ) );
        }
        nameLabel.setText( Flooper.Character.values()[currentCharacterIndex].nameString() );
    }

    /**
     * Called through ICoinDisplay to re-read the coin total from the game.
     */
    public void updateNumCoins() {
        coinLabel.setText( String.format( "%d", Flooper.GAME.getNumCoins() ) );
    }

    public void update( float dt )
    {
        // Same banner handling as AboutScreen: acknowledge the change, recompute the virtual
        // height and fit a new viewport to the window.
        if ( Flooper.GAME.hasBannerStateChanged() ) {
            Flooper.GAME.registerBannerStateChange();
            Flooper.GAME.updateVHeight();

            viewport = new CustomFitViewport( Flooper.V_WIDTH, Flooper.V_HEIGHT, new OrthographicCamera() );
            stage.setViewport( viewport );
            resize( Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
        }
        stage.act( dt );

        // Advanced only here, so the idle animation freezes while paused.
        stateTimer += dt;

        switch ( userAction )
        {
            case SELECT:
                // A purchase needs the coins to reach at least the cost. With 120 coins and a cost
                // of 100, the character is selected, 100 is deducted leaving 20, and it is
                // unlocked. With 90 coins only the denied sound plays and nothing changes.
                if ( !Flooper.GAME.isUnlocked( currentCharacterIndex ) )
                {
                    if ( Flooper.GAME.getNumCoins() >= Flooper.Character.values()[currentCharacterIndex].cost() )
                    {
                        Flooper.GAME.setCurrentCharacter( Flooper.Character.values()[currentCharacterIndex] );
                        Flooper.GAME.addNumCoins( -Flooper.Character.values()[currentCharacterIndex].cost() );
                        Flooper.GAME.unlock( currentCharacterIndex );
                        coinLabel.setText( String.format( "%d", Flooper.GAME.getNumCoins() ) );
                        if ( !Flooper.GAME.isSoundMuted() ) {
                            // Stopping before playing restarts the sound on repeated taps instead
                            // of layering copies.
                            Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_BUY_SELECT, Sound.class ).stop();
                            Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_BUY_SELECT, Sound.class ).play();
                        }
                    } else {
                        if ( !Flooper.GAME.isSoundMuted() ) {
                            Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_DENIED, Sound.class ).stop();
                            Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_DENIED, Sound.class ).play();
                        }
                    }
                } else {
                    // An unlocked character is simply selected, at no cost.
                    Flooper.GAME.setCurrentCharacter( Flooper.Character.values()[currentCharacterIndex] );
                    if ( !Flooper.GAME.isSoundMuted() ) {
                        Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_BUY_SELECT, Sound.class ).stop();
                        Flooper.GAME.getAssetManager().get( Flooper.AUDIO_SOUND_BUY_SELECT, Sound.class ).play();
                    }
                }
                // Refreshes the button after any select, so a just-bought character switches from
                // the buy style to green.
                updateBuySelectButton();
                break;
            case DONE:
                Flooper.GAME.setScreen( new TitleScreen() );
                // Disposed after the switch; render calls update only after drawing, so the stage
                // is not drawn again this frame.
                dispose();
                break;
            case RIGHT:
                ++currentCharacterIndex;
                // Wraps past the end: with four characters, index 3 becomes 4 and then 0.
                currentCharacterIndex %= Flooper.Character.values().length;
                updateBuySelectButton();
                break;
            case LEFT:
                --currentCharacterIndex;
                // Stepping left from 0 gives -1, which is mapped to the last index here, since
                // Java's % would keep it negative.
                if ( currentCharacterIndex < 0 )
                    currentCharacterIndex = Flooper.Character.values().length-1;
                else
                    currentCharacterIndex %= Flooper.Character.values().length;
                updateBuySelectButton();
                break;
            default:
        }

        // Cleared every frame so a pending action never repeats.
        userAction = UserAction.NONE;
    }

    @Override
    public void render( float delta )
    {
        Gdx.gl.glClearColor( 0.89f, 0.46f, 0.4f, 1 );
        Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

        characterSprite.setRegion( characterAnimations.get( currentCharacterIndex ).getKeyFrame( stateTimer, true ) );
        // Locked characters are drawn at half brightness.
        float iconColor = Flooper.GAME.isUnlocked( currentCharacterIndex ) ? 1f : 0.5f;
        characterSprite.setColor( iconColor, iconColor, iconColor, 1f );

        // The sprite gets its own batch pass before stage.draw, so the UI is drawn on top of it.
        Flooper.GAME.getSpriteBatch().begin();
        characterSprite.draw( Flooper.GAME.getSpriteBatch() );
        Flooper.GAME.getSpriteBatch().end();

        stage.draw();

        // update logic
        if ( !paused ) {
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
