// Stand-in for the wallpaper's engine: a part of a texture.
package sprites;

import graphics.Texture;

public class TextureRegion {
	public final Texture texture;
	public final int x;
	public final int y;
	public final int width;
	public final int height;

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRegionWidth() {
		return width;
	}

	public int getRegionHeight() {
		return height;
	}
}
