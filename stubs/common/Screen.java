// Stand-in for the wallpaper's engine: the screen in world units, which are the surface's pixels.
package common;

import android.graphics.Point;

import backend.Gdx;

public class Screen {
	public static boolean landscape;
	public static int rotation;
	private static int width;
	private static int height;

	/** World units stay screen pixels: the size is read again from the surface, not scaled to the virtual one. */
	public static void setVirtualSize(int virtualWidth, int virtualHeight) {
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();
	}

	public static void setRotation(int rotation) {
		Screen.rotation = rotation;
	}

	public static void setLandscape(boolean landscape) {
		Screen.landscape = landscape;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	/** The largest size of the same aspect that fits inside max. */
	public static Point scaleToFit(int width, int height, int maxWidth, int maxHeight) {
		return scale(width, height, Math.min(maxWidth / (float) width, maxHeight / (float) height));
	}

	/** The smallest size of the same aspect that covers max. */
	public static Point scaleToFill(int width, int height, int maxWidth, int maxHeight) {
		return scale(width, height, Math.max(maxWidth / (float) width, maxHeight / (float) height));
	}

	private static Point scale(int width, int height, float factor) {
		return new Point(Math.round(width * factor), Math.round(height * factor));
	}
}
