// Stand-in for the wallpaper's engine: a thing on the screen with a place, a size and a motion.
package common;

import math.Vector2;

public class Actor {
	public final Vector2 position;
	public final Size size;
	public final float width;
	public final Vector2 speed = new Vector2();
	public final Vector2 acceleration = new Vector2();

	public Actor(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.size = new Size(width, height);
		this.width = width;
	}

	public static class Size {
		public float width;
		public float height;

		public Size(float width, float height) {
			this.width = width;
			this.height = height;
		}
	}
}
