// Stand-in for the wallpaper's engine: a 2D vector.
package math;

public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 add(Vector2 v) {
		return set(x + v.x, y + v.y);
	}

	public Vector2 translate(float dx, float dy) {
		return set(x + dx, y + dy);
	}
}
