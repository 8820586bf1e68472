// Stand-in for the wallpaper's engine: the life of the wallpaper, driven by the engine.
package core;

public interface Lifecycle {
	void onCreate();

	void onSurfaceCreated(int width, int height);

	void onSurfaceChanged(int width, int height);

	void onResume();

	void onPause();

	void onDispose();

	void render();
}
