package app.snow;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import backend.Gdx;

/**
 * Android binds this service to show the wallpaper. Its engine sets up Gdx and drives one SnowWallpaper:
 * the surface, frames on the main looper while visible, home-screen offsets and touches.
 */
public class SnowService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new SnowEngine();
	}

	/** Each frame posts the next one until the wallpaper is hidden or destroyed. */
	public class SnowEngine extends Engine implements Runnable {
		public SnowWallpaper wallpaper;
		public final Handler handler = new Handler(Looper.getMainLooper());
		public boolean newSurface = false;
		public long lastFrameTime;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			Gdx.files = new Gdx.Files(getAssets());
			Gdx.graphics = new Gdx.Graphics();
			Gdx.input = new Gdx.Input();
			Gdx.gl = new Gdx.GL();
			setTouchEventsEnabled(true);
			wallpaper = new SnowWallpaper(SnowService.this);
			wallpaper.onCreate();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			newSurface = true;
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Gdx.graphics.width = width;
			Gdx.graphics.height = height;
			if (newSurface) {
				newSurface = false;
				wallpaper.onSurfaceCreated(width, height);
			}
			wallpaper.onOrientationChanged(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
			wallpaper.onSurfaceChanged(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			handler.removeCallbacks(this);
			if (visible) {
				wallpaper.onResume();
				lastFrameTime = System.nanoTime();
				handler.post(this);
			} else {
				wallpaper.onPause();
			}
		}

		@Override
		public void run() {
			long now = System.nanoTime();
			Gdx.graphics.deltaTime = (now - lastFrameTime) / 1e9f;
			lastFrameTime = now;
			wallpaper.render();
			// render() itself sleeps to hold fps; the delay lets the looper go idle between frames.
			handler.postDelayed(this, 1);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			wallpaper.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			Gdx.input.processor.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			handler.removeCallbacks(this);
			wallpaper.onDispose();
		}
	}
}
