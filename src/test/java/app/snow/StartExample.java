package app.snow;

import static app.snow.SnowServiceTest.frames;
import static app.snow.SnowServiceTest.offsets;
import static app.snow.SnowServiceTest.start;
import static app.snow.SnowServiceTest.touch;

import android.view.MotionEvent;

import backend.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sprites.Batch;

/**
 * The README's start, not part of the test run: mvn -B -ntp test -Dtest=StartExample. It does only the
 * host's part: starts SnowService's engine on a 480x800 surface, lets it run, touches it once and scrolls
 * the home screen, then prints what the last frame drew.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void run() {
		SnowService.SnowEngine engine = start(480, 800);
		frames(30);
		touch(engine, MotionEvent.ACTION_DOWN, 240, 400);
		touch(engine, MotionEvent.ACTION_UP, 240, 400);
		offsets(engine, 0.5f, 5);
		frames(1);

		SnowWallpaper wallpaper = engine.wallpaper;
		int pushed = 0;
		for (Flake flake : wallpaper.flakes)
			if (flake.velocity.x != 0 || flake.velocity.y != 0)
				pushed++;
		System.out.printf("%s, %d flakes, %d pushed by the touch; the last frame drew %d sprites%n",
				wallpaper.state, wallpaper.flakes.length, pushed, Gdx.gl.frame.size());
		Batch.Drawing panel = Gdx.gl.frame.get(0);
		System.out.printf("background panel: %dx%d region at (%.1f, %.1f), drawn %.0fx%.0f, target x %.1f%n",
				panel.region.getRegionWidth(), panel.region.getRegionHeight(), panel.x, panel.y, panel.width,
				panel.height, wallpaper.scrollPanel.target.x);
		for (int i = 1; i <= 3; i++) {
			Batch.Drawing flake = Gdx.gl.frame.get(i);
			System.out.printf("flake %d: at (%.1f, %.1f), %.0fx%.0f, alpha %.2f, velocity (%.1f, %.1f)%n", i,
					flake.x, flake.y, flake.width, flake.height, flake.color[3],
					wallpaper.flakes[i - 1].velocity.x, wallpaper.flakes[i - 1].velocity.y);
		}
	}
}
