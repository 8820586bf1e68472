// Stand-in for the wallpaper's engine (no OpenGL here): the global access points, set up by the
// wallpaper service before the wallpaper is created.
package backend;

import android.content.res.AssetManager;

import files.FileHandle;

import input.InputProcessor;

import sprites.Batch;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class Gdx {
	public static Files files;
	public static Graphics graphics;
	public static Input input;
	public static GL gl;

	/** Files in the app's assets. */
	public static class Files {
		public final AssetManager assets;

		public Files(AssetManager assets) {
			this.assets = assets;
		}

		public FileHandle internal(String path) {
			return new FileHandle(assets, path);
		}
	}

	/** The surface size in pixels and the seconds since the previous frame, set by the engine. */
	public static class Graphics {
		public int width;
		public int height;
		public float deltaTime;

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public float getDeltaTime() {
			return deltaTime;
		}
	}

	/** Keeps the processor that the engine's touch events go to. */
	public static class Input {
		public InputProcessor processor;

		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}
	}

	/** Keeps the frame instead of drawing it: its clear colour and what batches drew since the last clear. */
	public static class GL {
		public final float[] clearColor = new float[4];
		public final List<Batch.Drawing> frame = new ArrayList<>();

		public void glClearColor(float r, float g, float b, float a) {
			clearColor[0] = r;
			clearColor[1] = g;
			clearColor[2] = b;
			clearColor[3] = a;
		}

		public void glClear(int mask) {
			if ((mask & GL11.GL_COLOR_BUFFER_BIT) != 0)
				frame.clear();
		}
	}
}
