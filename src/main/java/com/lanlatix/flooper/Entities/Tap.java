/*
 * Shows a looping two-frame tap prompt of 64×18 pixels, centred on a pixel position converted to
 * world units; update(dt) advances it.
 */
package com.lanlatix.flooper.Entities;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.lanlatix.flooper.Flooper;

public class Tap extends Sprite {

	private Animation<TextureRegion> animation;
	private float stateTimer;

	public Tap(float x, float y) {
		super();
		// Convert the position from pixels to world units
		x /= Flooper.PPM;
		y /= Flooper.PPM;

		Array<TextureRegion> frames = new Array<>();
		for (int i = 0; i < 2; i++) {
			frames.add(new TextureRegion(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_TAP), i * 64, 0, 64, 18));
		}
		// At 0.5s per frame, the two frames alternate once per second.
		animation = new Animation<>(0.5f, frames);
		frames.clear();

		TextureRegion frame = animation.getKeyFrame(0);

		float width = frame.getRegionWidth() / Flooper.PPM;
		float height = frame.getRegionHeight() / Flooper.PPM;

		float originW = width / 2.0f;
		float originH = height / 2.0f;

		setOrigin(originW, originH);
		// Width and height are kept separate rather than square, so the 64×18 frame keeps its
		// shape.
		setBounds(x - originW, y - originH, width, height);
		setRegion(frame);

		stateTimer = 0;
	}

	public void update(float dt) {
		setRegion(animation.getKeyFrame(stateTimer, true));
		stateTimer += dt;
	}

}
