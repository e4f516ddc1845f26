/*
 * Places a cloud springboard with a random look from the atlas and a kinematic Box2D box sensor,
 * at a pixel position and an angle in radians. It starts non-collidable, with NOTHING_BIT as its
 * category and a grey tint. setCollidable(true) gives it SPRINGBOARD_BIT with a player-only mask
 * and draws it untinted. Moving boards travel along x and reverse when their body leaves the
 * scaled interval. After destroy(), update(dt) counts the time since in deathStateTimer.
 */
package com.lanlatix.flooper.Entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.lanlatix.flooper.Flooper;
import com.lanlatix.flooper.Screens.PlayScreen;

public class Springboard extends Sprite {
	private static final float colliderRadX = 0.9599999f;
	private static final float colliderRadY = 0.059999995f;

	public static final float deathStateTime = 2f;

	public Body body;
	private boolean isCollidable, isDestroyed, moving;

	Vector2 xInterval;

	private World world;

	private TextureRegion textureRegion;
	private float deathStateTimer;

	public Springboard(float x, float y, float rotation, boolean moving, Vector3 xInterval, PlayScreen playScreen) {
		super();
		this.world = playScreen.getWorld();

		// Convert the position from pixels to world units
		x /= Flooper.PPM;
		y /= Flooper.PPM;

		this.moving = moving;
		// Only x and y of the Vector3 become the world-unit travel bounds; z is the speed used
		// below.
		this.xInterval = new Vector2(xInterval.x, xInterval.y).scl(0.059999995f);

		textureRegion = new TextureRegion(Flooper.GAME.getSpriteAtlas()
				.findRegion(Flooper.Cloud.values()[MathUtils.random(Flooper.Cloud.values().length - 1)].string()));

		float width = textureRegion.getRegionWidth() / Flooper.PPM;
		float origin = width / 2.0f;

		setOrigin(origin, origin);
		setRotation(MathUtils.radiansToDegrees * rotation);
		// The width is used for both sides, so the sprite is square and centred on the point.
		setBounds(x - origin, y - origin, width, width);
		setRegion(textureRegion);

		deathStateTimer = 0;

		defineBody(x, y, rotation);

		if (moving) {
			// rotation / |rotation| is the sign of the angle, so speed z starts leftward for
			// negative angles and rightward for positive ones; z = 2 with rotation -0.3 gives -2.
			float velocityDirection = xInterval.z * rotation / Math.abs(rotation);
			body.setLinearVelocity(velocityDirection, 0);
		}
	}

	// Define box2d collision body
	private void defineBody(float x, float y, float rotation) {
		BodyDef def = new BodyDef();
		def.position.set(x, y);
		def.angle = rotation;
		def.type = BodyDef.BodyType.KinematicBody;
		body = world.createBody(def);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(colliderRadX, colliderRadY);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.filter.categoryBits = Flooper.NOTHING_BIT;
		fixtureDef.shape = shape;
		// As a sensor, the box only reports contacts; Box2D applies no collision response to it.
		fixtureDef.isSensor = true;

		body.createFixture(fixtureDef).setUserData(this);
		shape.dispose();
	}

	public void setCollidable(boolean collidable) {
		isCollidable = collidable;
		if (isCollidable) {
			Filter filter = new Filter();
			filter.categoryBits = Flooper.SPRINGBOARD_BIT;
			filter.maskBits = Flooper.PLAYER_BIT;

			for (Fixture fixture : body.getFixtureList()) {
				fixture.setFilterData(filter);
			}
		} else {
			Filter filter = new Filter();
			filter.categoryBits = Flooper.NOTHING_BIT;

			for (Fixture fixture : body.getFixtureList()) {
				fixture.setFilterData(filter);
			}
		}
	}

	public void destroy() {
		isDestroyed = true;
	}

	public boolean isDestroyed() {
		return isDestroyed;
	}

	public float getDeathStateTimer() {
		return deathStateTimer;
	}

	public void update(float dt) {
		if (moving) {
			// Sync the sprite with the body
			setRotation(MathUtils.radiansToDegrees * body.getAngle());
			setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);

			if (body.getPosition().x < xInterval.x || body.getPosition().x > xInterval.y) {
				// With bounds 2 to 10, a body at x 10.1 moving at 1.5 gets -1.5 and heads back
				// inside.
				body.setLinearVelocity(-body.getLinearVelocity().x, 0);
			}
		}

		if (isDestroyed) {
			deathStateTimer += dt;
		}
	}

	public boolean isMoving() {
		return moving;
	}

	@Override
	public void draw(Batch batch) {
		// Non-collidable boards are drawn at 60% brightness.
		super.setColor(isCollidable ? new Color(1, 1, 1, 1) : new Color(0.6f, 0.6f, 0.6f, 1));
		super.draw(batch);
	}
}
