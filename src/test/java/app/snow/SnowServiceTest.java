/*
 * Robolectric tests of the running wallpaper, plus helpers that SettingsTest and StartExample
 * share. start calls the engine's callbacks in Android's order and idles the main looper once.
 * After that, frames advances the looper's clock so posted frames run. touch, drag and offsets
 * feed events through the engine as the host would. Results are read from the wallpaper's fields
 * and from Gdx.gl.frame, which holds what was drawn since the last clear.
 */
package app.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;

import backend.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sprites.Batch;

import java.time.Duration;

/** Drives SnowService's engine as Android does: surface, visibility, frames, touches and offsets. */
@RunWith(RobolectricTestRunner.class)
public class SnowServiceTest {

	/**
	 * This is the file the settings fragment writes, so tests can set preferences without opening
	 * the screen.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Starts the service's engine on a surface, makes it visible and runs the first frame. */
	static SnowService.SnowEngine start(int width, int height) {
		// setupService creates the service with its Context, which the engine needs for assets and
		// resources.
		SnowService service = Robolectric.setupService(SnowService.class);
		SnowService.SnowEngine engine = (SnowService.SnowEngine) service.onCreateEngine();
		// null is passed for the holder, which these engine callbacks never read.
		engine.onCreate(null);
		engine.onSurfaceCreated(null);
		// onSurfaceCreated must come first: it marks the surface as new, so this call also runs
		// the wallpaper's onSurfaceCreated before onSurfaceChanged.
		engine.onSurfaceChanged(null, 0, width, height);
		engine.onVisibilityChanged(true);
		// Becoming visible posts the first frame, and idling runs it. The next frame is posted 1
		// ms later, so it waits for frames to advance the clock.
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	/** Frames are posted 1 ms apart on the main looper. */
	static void frames(int count) {
		// Each frame reposts itself 1 ms later, so advancing count ms runs exactly count frames.
		// render's fps sleep takes real time and doesn't move this clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(count));
	}

	static void touch(SnowService.SnowEngine engine, int action, float x, float y) {
		// A single-pointer event in surface pixels, y down; the stub InputProcessor turns it into
		// listener calls.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		engine.onTouchEvent(event);
		// The engine handles the event before returning, so the event can go back to the pool
		// here.
		event.recycle();
	}

	/**
	 * One finger goes down at (240, 400), moves in steps of dx, then lifts. Each move also yields
	 * a pan of dx since the previous event.
	 */
	static void drag(SnowService.SnowEngine engine, float dx, int moves) {
		touch(engine, MotionEvent.ACTION_DOWN, 240, 400);
		for (int i = 1; i <= moves; i++)
			touch(engine, MotionEvent.ACTION_MOVE, 240 + dx * i, 400);
		touch(engine, MotionEvent.ACTION_UP, 240 + dx * moves, 400);
	}

	/**
	 * A step of 0.25 means five home-screen pages, at offsets 0, 0.25, 0.5, 0.75 and 1.
	 */
	static void offsets(SnowService.SnowEngine engine, float xOffset, int count) {
		for (int i = 0; i < count; i++)
			engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, 0, 0);
	}

	@Test
	public void snowFallsOverTheBackground() {
		// Speed 2 doubles each flake's move per frame; it is the factor 2 in the position check
		// below.
		prefs().edit().putString("speed", "2").commit();
		SnowWallpaper wallpaper = start(480, 800).wallpaper;
		assertEquals(SnowWallpaper.State.Running, wallpaper.state);
		// 60 flakes when no quantity is stored.
		assertEquals(60, wallpaper.flakes.length);

		long started = System.currentTimeMillis();
		frames(3);
		// The three frames sleep between one another in render, so they take at least two frame
		// delays of real time.
		assertTrue("frames are held to fps", System.currentTimeMillis() - started >= 2 * wallpaper.frameDelay);

		// Mid-screen, so that no flake comes back at the top during the measured frame.
		for (Flake flake : wallpaper.flakes)
			flake.position.y = 400;
		frames(1);
		float dt = Gdx.graphics.getDeltaTime();
		assertTrue(dt > 0);
		for (int i = 0; i < 60; i++) {
			Flake flake = wallpaper.flakes[i];
			assertTrue(flake.speed.y < 0);
			// For example, speed.y -50 and dt 0.02 give 400 - 50 * 0.02 * 2 = 398.
			assertEquals(400 + flake.speed.y * dt * 2, flake.position.y, 0.01f);
		}

		// 61 drawings: the background panel first, then one per flake in array order.
		assertEquals(61, Gdx.gl.frame.size());
		Batch.Drawing panel = Gdx.gl.frame.get(0);
		assertSame(wallpaper.backdrop.backgroundSprite, panel.region);
		assertEquals(wallpaper.scrollPanel.position.x, panel.x, 0);
		assertEquals(800, panel.width, 0);
		// The opaque background is drawn with blending off; each flake carries its alpha in the
		// tint instead.
		assertFalse(panel.blending);
		for (int i = 0; i < 60; i++) {
			Batch.Drawing flake = Gdx.gl.frame.get(i + 1);
			assertSame(wallpaper.backdrop.itemSprite, flake.region);
			assertEquals(wallpaper.flakes[i].position.y, flake.y, 0);
			assertEquals(wallpaper.flakes[i].alpha, flake.color[3], 0);
		}
	}

	@Test
	public void aFlakeTwoHeightsBelowTheBottomComesBackAtTheTop() {
		SnowWallpaper wallpaper = start(480, 800).wallpaper;
		Flake low = wallpaper.flakes[0];
		Flake high = wallpaper.flakes[1];
		// low sits one unit past two heights below zero and must wrap to the top, above 700 on an
		// 800-tall surface. high sits 1000 units above that limit and must only fall.
		low.position.y = -low.size.height * 2 - 1;
		high.position.y = -high.size.height * 2 + 1000;
		frames(1);
		assertTrue(low.position.y > 700);
		assertTrue(high.position.y < 1000 - high.size.height * 2);
	}

	@Test
	public void touchPushesFlakesWithinTheRadiusAway() {
		// With touch off, a down event must not push any flake.
		prefs().edit().putBoolean("touch", false).commit();
		SnowService.SnowEngine engine = start(480, 800);
		Flake[] flakes = engine.wallpaper.flakes;
		touch(engine, MotionEvent.ACTION_DOWN, 240, 300);
		for (Flake flake : flakes)
			assertEquals(0, flake.velocity.x, 0);

		// No frame runs between this commit and the next touch, so the touch handling must see the
		// new value at once.
		prefs().edit().putBoolean("touch", true).commit();
		// (240, 300) in surface pixels, y down, is (240, 500) in world units on an 800-tall surface.
		flakes[0].position.set(240 + 180, 500);
		// 200 below is outside the radius (200 * 200 = 40000 > 36000), so this flake stays still.
		flakes[1].position.set(240, 500 - 200);
		touch(engine, MotionEvent.ACTION_DOWN, 240, 300);
		assertTrue(flakes[0].velocity.x > 0);
		assertEquals(0, flakes[1].velocity.y, 0);
		for (Flake flake : flakes) {
			float dx = flake.position.x - 240;
			float dy = flake.position.y - 500;
			// 36000 is the squared radius, about 190 units. A flake inside moves away, so its
			// velocity has a positive part along its offset; one outside keeps zero velocity.
			boolean inside = dx * dx + dy * dy < 36000;
			assertEquals(inside, flake.velocity.x * dx + flake.velocity.y * dy > 0);
		}
	}

	@Test
	public void panelFollowsTheHomeScreenAfterFourOffsets() {
		prefs().edit().putBoolean("scrolling", true).commit();
		SnowService.SnowEngine engine = start(480, 800);
		ScrollPanel panel = engine.wallpaper.scrollPanel;
		// -160 centres the 800-wide panel on a 480-wide surface: (480 - 800) / 2.
		assertEquals(-160, panel.target.x, 0);

		drag(engine, 10, 1);
		// One 10-pixel move shifts the target by 6.
		assertEquals(-154, panel.target.x, 0);
		offsets(engine, 1, 4);
		assertEquals("the first four offsets only count", -154, panel.target.x, 0);
		// From the fifth offset on, the target is -xOffset * 320, the panel's overflow. So 0.5
		// gives -160, 1 gives -320 and 0 gives 0.
		offsets(engine, 0.5f, 1);
		assertEquals(-160, panel.target.x, 0);
		offsets(engine, 1, 1);
		assertEquals(-320, panel.target.x, 0);
		drag(engine, 10, 1);
		assertEquals("pan no longer moves it", -320, panel.target.x, 0);
		offsets(engine, 0, 1);
		assertEquals("the leftmost page", 0, panel.target.x, 0);

		// With scrolling off, the target goes back to the centre whatever the offset.
		prefs().edit().putBoolean("scrolling", false).commit();
		offsets(engine, 1, 1);
		assertEquals(-160, panel.target.x, 0);
	}

	@Test
	public void dragsKeepThePanelWithinItsBounds() {
		prefs().edit().putBoolean("scrolling", true).commit();
		SnowService.SnowEngine engine = start(480, 800);
		ScrollPanel panel = engine.wallpaper.scrollPanel;
		drag(engine, 10, 30);
		// Thirty moves would give 30 * 6 = 180, but the drag stops at 78, leaving the target at
		// -82.
		assertEquals("one drag moves at most the snap step", -160 + 6 * 13, panel.target.x, 0);
		drag(engine, 10, 30);
		drag(engine, 10, 30);
		// Further drags to the right stop at 0, the panel's left edge.
		assertEquals(0, panel.target.x, 0);
		for (int i = 0; i < 5; i++)
			drag(engine, -10, 30);
		// Dragging left stops at -320, so the target stays within [-320, 0].
		assertEquals(-320, panel.target.x, 0);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeCentresThePanel() {
		prefs().edit().putBoolean("scrolling", true).commit();
		SnowService.SnowEngine engine = start(480, 800);
		// The land qualifier makes the configuration landscape, which onSurfaceChanged passes to
		// the wallpaper.
		assertTrue(engine.wallpaper.landscape);
		offsets(engine, 1, 5);
		// In landscape, offsets past the fourth still leave the panel centred at -160.
		assertEquals(-160, engine.wallpaper.scrollPanel.target.x, 0);
	}

	@Test
	public void theSurfaceSizeChoosesTheDefaultBackground() {
		SnowWallpaper wallpaper = start(480, 800).wallpaper;
		// On a 480x800 surface, the default background's sprite is 1022 wide.
		assertEquals(1022, wallpaper.backdrop.backgroundSprite.getRegionWidth());
		// background2.jpg is a placeholder, not the expected size, so bg.png stands in.
		assertEquals(0xff3b2f5c, wallpaper.backdrop.background.pixmap.bitmap.getPixel(0, 0));

		// start builds a new service and engine, and the engine's onCreate sets the Gdx globals
		// anew; a 480x640 surface gets a sprite 510 wide.
		wallpaper = start(480, 640).wallpaper;
		assertEquals(510, wallpaper.backdrop.backgroundSprite.getRegionWidth());
	}
}
