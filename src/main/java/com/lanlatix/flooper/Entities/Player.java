/*
 * Drives the player sprite from a dynamic Box2D circle body. Each update(dt) copies the body's
 * position and velocity angle onto the sprite, picks a looped flying frame that faces the
 * horizontal direction of travel, and aims the trailing particle effect. It also swaps the
 * collision filter: springboards are ignored while rising and hit again when falling, and coins
 * are hit both ways. The particle effect runs from construction but is drawn only after
 * setStarted(true).
 */
package com.lanlatix.flooper.Entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Screens.PlayScreen;

public class Player extends Sprite implements Disposable {
	private static final float colliderRadius = 0.35999998f;

	public Body body;
	private boolean isDead, started;

	private World world;

	private Animation<TextureRegion> animation;
	private ParticleEffect particleEffect;
	private boolean canCollide;
	private float stateTimer;
	private boolean flyingRight;

	public Player(PlayScreen playScreen, float x, float y) {
		super();
		this.world = playScreen.getWorld();

		Array<TextureRegion> frames = new Array<>();
		for (int i = 0; i < 4; i++) {
			// Four 24-pixel frames are cut side by side from the current character's region; at
			// 0.1s each the loop lasts 0.4s.
			frames.add(new TextureRegion(Flooper.GAME.getCurrentCharacter().flyRegion(), i * 24, 0, 24, 24));
		}
		animation = new Animation<>(0.1f, frames);
		frames.clear();

		TextureRegion frame = animation.getKeyFrame(0);

		float width = frame.getRegionWidth() / Flooper.PPM;

		setOrigin(width / 2.0f, width / 2.0f);
		// The bounds start at the origin; update moves the sprite onto the body each step.
		setBounds(0, 0, width, width);
		setRegion(frame);

		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("textures/sprites/flying_particles.p"), Flooper.GAME.getSpriteAtlas());
		particleEffect.start();

		canCollide = true;

		stateTimer = 0;
		flyingRight = true;

		defineBody(x, y);
	}

	// Define box2d collision body
	private void defineBody(float x, float y) {
		BodyDef def = new BodyDef();
		// Here the pixel position is converted only when it is set on the body, not in the
		// constructor.
		def.position.set(x / Flooper.PPM, y / Flooper.PPM);
		def.type = BodyDef.BodyType.DynamicBody;
		body = world.createBody(def);

		CircleShape shape = new CircleShape();
		shape.setRadius(colliderRadius);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = Flooper.PLAYER_BIT;
		fixtureDef.filter.maskBits = Flooper.SPRINGBOARD_BIT | Flooper.COIN_BIT;
		fixtureDef.shape = shape;

		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}

	@Override
	public void dispose() {
		// Only the particle effect is released; the body is not removed from the world here.
		particleEffect.dispose();
	}

	public void onBounce() {
		// reset() restarts the emitters, so the trail starts afresh after the bounce.
		particleEffect.reset();

		if (!Flooper.GAME.isSoundMuted())
			Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_BOUNCE, Sound.class).play();
	}

	public void onInvertY() {
		particleEffect.reset();
	}

	public void setVelocity(float vx, float vy) {
		body.setLinearVelocity(vx, vy);
	}

	public void setVelocity(Vector2 velocity) {
		body.setLinearVelocity(velocity);
	}

	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}

	public boolean isDead() {
		return isDead;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public TextureRegion getFrame() {
		TextureRegion region = animation.getKeyFrame(stateTimer, true);

		// Calculate if the current frame needs to be flipped horizontally
		if (((body.getLinearVelocity().x < 0 || (body.getLinearVelocity().x == 0 && !flyingRight)) && !region.isFlipX())) {
			region.flip(true, false);
			flyingRight = false;

		} else if (((body.getLinearVelocity().x > 0 || (body.getLinearVelocity().x == 0 && flyingRight)) && region.isFlipX())) {
			region.flip(true, false);
			flyingRight = true;
		}

		return region;
	}

	public void update(float dt) {
		// Sync the sprite with the body
		setRegion(getFrame());

		// Subtracting 90 gives straight-up travel (0, 5) a rotation of 0 and rightward travel (5,
		// 0) a rotation of -90.
		setRotation(MathUtils.atan2(body.getLinearVelocity().y, body.getLinearVelocity().x) * MathUtils.radiansToDegrees
				- 90);

		setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);

		// Update particle effects
		particleEffect.setPosition(body.getPosition().x, body.getPosition().y);

		for (ParticleEmitter emitter : particleEffect.getEmitters()) {
			// The emitter angle is the travel angle minus 180 degrees, so particles are thrown
			// opposite the motion; straight-up travel gives -90, pointing down.
			emitter.getAngle().setHigh(getRotation() - 90);
		}

		particleEffect.update(dt);

		stateTimer += dt;

		// Dead players skip the switch, so their filter stays as it last was.
		if (!isDead()) {
			// While rising only coins collide; springboards collide again once falling
			if (canCollide) {
				if (body.getLinearVelocity().y > 0) {
					// canCollide makes the filter change only once per switch between rising and
					// falling; a vertical velocity of exactly zero keeps the current filter.
					canCollide = false;

					Filter filter = new Filter();
					filter.categoryBits = Flooper.PLAYER_BIT;
					filter.maskBits = Flooper.COIN_BIT;

					for (Fixture fixture : body.getFixtureList()) {
						fixture.setFilterData(filter);
					}
				}
			} else if (body.getLinearVelocity().y < 0) {
				canCollide = true;

				Filter filter = new Filter();
				filter.categoryBits = Flooper.PLAYER_BIT;
				filter.maskBits = Flooper.SPRINGBOARD_BIT | Flooper.COIN_BIT;

				for (Fixture fixture : body.getFixtureList()) {
					fixture.setFilterData(filter);
				}
			}
		}
	}

	@Override
	public void draw(Batch batch) {
		super.draw(batch);
		if (started)
			particleEffect.draw(batch);
	}
}
