// Stand-in for the wallpaper's engine: an orthographic camera.
package graphics;

import android.opengl.Matrix;

import backend.Gdx;

import math.Unprojector;

public class Camera {
	public float viewportWidth;
	public float viewportHeight;
	public final Unprojector position = new Unprojector();
	public final float[] combined = new float[16];

	public Camera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	/** The projection of the viewport centred on position. */
	public void update() {
		Matrix.orthoM(combined, 0, position.x - viewportWidth / 2, position.x + viewportWidth / 2,
				position.y - viewportHeight / 2, position.y + viewportHeight / 2, -1, 1);
	}

	/** Turns a point in surface pixels (y down) into world units (y up), in place. */
	public void unproject(Unprojector point) {
		point.x = position.x + (point.x / Gdx.graphics.getWidth() - 0.5f) * viewportWidth;
		point.y = position.y + (0.5f - point.y / Gdx.graphics.getHeight()) * viewportHeight;
	}
}
