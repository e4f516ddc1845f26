/*
 * Places an animated coin at a pixel position, with a static Box2D sensor circle that only reports
 * contacts with the player. The fixture's user data points back to the coin, so contact handling
 * can reach pickup(). pickup() flags the coin both picked up and destroyed and plays a sound
 * unless muted. update(dt) loops the animation and flags the coin destroyed once it has lived over
 * five seconds. It leaves isPickedUp false, so an expired coin can be told apart from a collected
 * one.
 */
package com.lanlatix.flooper.Entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Screens.PlayScreen;

public class Coin extends Sprite {
	private static final float colliderRadius = 0.35999998f;

	public Body body;
	private boolean isDestroyed, isPickedUp;

	private World world;

	private Animation<TextureRegion> animation;
	private float stateTimer;

	public Coin(PlayScreen playScreen, float x, float y) {
		super();
		this.world = playScreen.getWorld();

		// Convert the position from pixels to world units
		x /= Flooper.PPM;
		y /= Flooper.PPM;

		Array<TextureRegion> frames = new Array<>();
		for (int i = 0; i < 9; i++) {
			frames.add(new TextureRegion(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_COIN), i * 16, 0, 16, 16));
		}
		// Nine 16-pixel frames at 0.1s each loop every 0.9s.
		animation = new Animation<>(0.1f, frames);
		frames.clear();

		TextureRegion frame = animation.getKeyFrame(0);

		float width = frame.getRegionWidth() / Flooper.PPM;
		float origin = width / 2.0f;

		setOrigin(origin, origin);
		setBounds(x - origin, y - origin, width, width);
		setRegion(frame);

		stateTimer = 0;

		// x and y are already in world units here, so the body centre matches the sprite centre.
		defineBody(x, y);
	}

	// Define box2d collision body
	private void defineBody(float x, float y) {
		BodyDef def = new BodyDef();
		def.position.set(x, y);
		def.type = BodyDef.BodyType.StaticBody;
		body = world.createBody(def);

		CircleShape shape = new CircleShape();
		shape.setRadius(colliderRadius);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = Flooper.COIN_BIT;
		fixtureDef.filter.maskBits = Flooper.PLAYER_BIT;
		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;

		body.createFixture(fixtureDef).setUserData(this);
		// Box2D keeps its own copy of the shape inside the fixture, so the temporary shape can be
		// freed at once.
		shape.dispose();
	}

	public void pickup() {
		isDestroyed = true;
		isPickedUp = true;
		if (!Flooper.GAME.isSoundMuted())
			Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_COIN_PICKUP, Sound.class).play();
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	public boolean isPickedUp() {
		return isPickedUp;
	}

	public void update(float dt) {
		setRegion(animation.getKeyFrame(stateTimer, true));
		stateTimer += dt;

		if (stateTimer > 5) {
			isDestroyed = true;
		}
	}

}
