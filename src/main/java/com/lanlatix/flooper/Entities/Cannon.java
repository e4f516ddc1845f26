/*
 * Builds a five-frame cannon animation that does not loop, centred on a pixel position that is
 * converted to world units. The sprite stays on its first frame until shoot() plays the explosion
 * sound (unless muted) and sets started. After that, each update(dt) shows the frame for the
 * elapsed time.
 */
package com.lanlatix.flooper.Entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.lanlatix.flooper.Flooper;

public class Cannon extends Sprite {
	private Animation<TextureRegion> animation;
	private float stateTimer;

	private boolean started;

	public Cannon(float x, float y) {
		super();
		// Convert the position from pixels to world units
		x /= Flooper.PPM;
		y /= Flooper.PPM;

		Array<TextureRegion> frames = new Array<>();
		for (int i = 0; i < 5; i++) {
			frames.add(new TextureRegion(Flooper.GAME.getSpriteAtlas().findRegion(Flooper.REGION_CANNON), i * 119, 0, 119, 49));
		}
		animation = new Animation<>(0.01f, frames);
		frames.clear();

		TextureRegion frame = animation.getKeyFrame(0);

		// Scaling the pixel size this way turns a 119×49 frame into about 7.14×2.94 world units.
		Vector2 size = new Vector2(frame.getRegionWidth(), frame.getRegionHeight()).scl(0.059999995f);

		Vector2 origin = new Vector2(size).scl(0.5f);
		setOrigin(origin.x, origin.y);
		setBounds(x - origin.x, y - origin.y, size.x, size.y);
		setRegion(frame);

		stateTimer = 0;
	}

	public void shoot() {
		if (!Flooper.GAME.isSoundMuted())
			Flooper.GAME.getAssetManager().get(Flooper.AUDIO_SOUND_EXPLOSION, Sound.class).play();
		// Nothing resets stateTimer, so a later shoot() replays the sound but not the animation.
		this.started = true;
	}

	public void update(float dt) {
		if (started) {
			// Five frames at 0.01s each end after 0.05s; without looping, later times hold the
			// last frame.
			setRegion(animation.getKeyFrame(Math.max(0, stateTimer), false));
			stateTimer += dt;
		}
	}

}
