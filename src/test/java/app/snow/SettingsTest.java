/*
 * Robolectric tests of the settings screen. They check that SettingsActivity lists the preferences
 * in a fixed order and stores them in the "settings" file. They also check that values changed
 * there, or written to the same file, reach a running SnowWallpaper. They reuse SnowServiceTest's
 * start, frames and prefs. A value written before start is read when the wallpaper is created; one
 * written later is checked after frames(1).
 */
package app.snow;

import static app.snow.SnowServiceTest.frames;
import static app.snow.SnowServiceTest.prefs;
import static app.snow.SnowServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.TwoStatePreference;

import graphics.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Runs the activity through create, start and resume, then returns the fragment it put in
	 * android.R.id.content. The cast fails if anything else sits there.
	 */
	static SettingsFragment openSettings() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void theSettingsScreenShowsEveryPreference() {
		SettingsFragment settings = openSettings();
		// The fragment must store under the name that SnowServiceTest.prefs reads, or the
		// wallpaper would never see its changes.
		assertEquals("settings", settings.getPreferenceManager().getSharedPreferencesName());
		PreferenceGroupAdapter list = (PreferenceGroupAdapter) settings.getListView().getAdapter();
		List<String> keys = new ArrayList<>();
		// Keys are collected in display order, so a missing preference or a reordering both fail
		// the comparison.
		for (int i = 0; i < list.getItemCount(); i++)
			keys.add(list.getItem(i).getKey());
		assertEquals(Arrays.asList("quantity", "size", "speed", "fps", "touch", "scrolling", "smooth", "custom",
				"load_custom", "custom_orientation"), keys);
	}

	@Test
	public void changesReachTheRunningWallpaper() {
		// The wallpaper starts before the screen opens, so the values below reach it as changes,
		// not as values read at creation.
		SnowWallpaper wallpaper = start(480, 800).wallpaper;
		SettingsFragment settings = openSettings();
		((ListPreference) settings.findPreference("quantity")).setValue("100");
		((TwoStatePreference) settings.findPreference("smooth")).setChecked(false);
		// The new count and filters must be in place after one frame.
		frames(1);
		assertEquals(100, wallpaper.flakes.length);
		// Turning smooth off sets the flake texture to Nearest, while the background keeps Linear.
		assertEquals(Texture.TextureFilter.Nearest, wallpaper.backdrop.itemTexture.minFilter);
		assertEquals(Texture.TextureFilter.Linear, wallpaper.backdrop.background.minFilter);
	}

	/** LEGACY graphics can't turn or draw a bitmap. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOwnPictureBecomesTheBackground() throws Exception {
		// At 3000x2000 the picture exceeds 1024 on both sides, so loading must sample it down and
		// fit it.
		Bitmap picture = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Written before start, so the wallpaper reads the picture while it is created; 90 turns
		// it a quarter turn.
		prefs().edit().putBoolean("custom", true).putString("load_custom", Uri.fromFile(file).toString())
				.putInt("custom_orientation", 90).commit();
		SnowWallpaper wallpaper = start(480, 800).wallpaper;
		assertTrue(wallpaper.useCustomImage);
		// Sampled by 2 to 1500x1000, turned to 1000x1500, fitted into 1024.
		assertEquals(683, wallpaper.backdrop.backgroundSprite.getRegionWidth());
		// 1024 / 1500 is about 0.683, so the short side, 1000, rounds to 683 while the long side
		// lands exactly on 1024.
		assertEquals(1024, wallpaper.backdrop.backgroundSprite.getRegionHeight());
		// The pixel comes from the decoded JPEG, so compression loss allows near-red rather than
		// an exact red.
		int pixel = wallpaper.backdrop.background.pixmap.bitmap.getPixel(10, 10);
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);

		// A picture file that doesn't exist must make the wallpaper fall back to the default
		// background rather than fail.
		prefs().edit().putString("load_custom", Uri.fromFile(new File(file.getParent(), "missing.jpg")).toString()).commit();
		frames(1);
		assertFalse(wallpaper.useCustomImage);
		// 1022 is the default background's width on a 480x800 surface, as in SnowServiceTest.
		assertEquals(1022, wallpaper.backdrop.backgroundSprite.getRegionWidth());
	}
}
