// Stand-in for the wallpaper's engine: what the engine reports from the home screen.
package backend;

public interface WallpaperListener {
	void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels);

	void onOrientationChanged(boolean landscape);
}
