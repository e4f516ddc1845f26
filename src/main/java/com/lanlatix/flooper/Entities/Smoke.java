/*
 * Shows a single smoke puff, centred and rotated at a pixel position; its nine 16-pixel frames at
 * 0.05s each play through once over 0.45s after a start delay.
 */
package com.lanlatix.flooper.Entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.lanlatix.flooper.Flooper;

public class Smoke extends Sprite {
	private Animation<TextureRegion> animation;
	private float stateTimer;

	public Smoke(float x, float y, float rotation, float startDelay) {
		super();
		// Convert the position from pixels to world units
		x /= Flooper.PPM;
		y /= Flooper.PPM;

		Array<TextureRegion> frames = new Array<>();
		for (int i = 0; i < 9; i++) {
			frames.add(new TextureRegion(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_SMOKE), i * 16, 0, 16, 16));
		}
		animation = new Animation<>(0.05f, frames);
		frames.clear();

		TextureRegion frame = animation.getKeyFrame(0);

		float width = frame.getRegionWidth() / Flooper.PPM;
		float origin = width / 2.0f;

		setOrigin(origin, origin);
		setRotation(rotation);
		setBounds(x - origin, y - origin, width, width);
		setRegion(frame);

		// A negative timer delays playback. With startDelay 0.2, update clamps the key-frame time
		// to 0 and draw hides the sprite until 0.2s have passed. Once the animation ends, the last
		// frame stays drawn.
		stateTimer = -startDelay;
	}

	public void update(float dt) {
		setRegion(animation.getKeyFrame(Math.max(0, stateTimer), false));
		stateTimer += dt;
	}

	@Override
	public void draw(Batch batch) {
		if (stateTimer > 0) super.draw(batch);
	}
}
