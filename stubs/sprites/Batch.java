// Stand-in for the wallpaper's engine (no OpenGL here): each draw is kept in Gdx.gl's frame, with its
// place, size, tint and blending, instead of being sent to the GPU.
package sprites;

import backend.Gdx;

public class Batch {
	public float[] projection;
	public boolean blending = true;
	private final float[] color = {1, 1, 1, 1};

	public void setProjectionMatrix(float[] projection) {
		this.projection = projection;
	}

	/** Nothing is batched: each draw is kept at once. */
	public void begin() {
	}

	public void end() {
	}

	public void enableBlending() {
		blending = true;
	}

	public void disableBlending() {
		blending = false;
	}

	public void setColor(float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
		Gdx.gl.frame.add(new Drawing(region, x, y, width, height, color.clone(), blending));
	}

	public static class Drawing {
		public final TextureRegion region;
		public final float x;
		public final float y;
		public final float width;
		public final float height;
		public final float[] color;
		public final boolean blending;

		public Drawing(TextureRegion region, float x, float y, float width, float height, float[] color, boolean blending) {
			this.region = region;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.color = color;
			this.blending = blending;
		}
	}
}
