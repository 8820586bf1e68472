// Stand-in for the wallpaper's engine: a 3D point, for the camera's place and unprojected touches.
package math;

public class Unprojector {
	public float x;
	public float y;
	public float z;

	public Unprojector set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
