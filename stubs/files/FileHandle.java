// Stand-in for the wallpaper's engine: a file in the app's assets.
package files;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class FileHandle {
	public final AssetManager assets;
	public final String path;

	public FileHandle(AssetManager assets, String path) {
		this.assets = assets;
		this.path = path;
	}

	/** The whole file; a missing one throws. */
	public byte[] readBytes() {
		try (InputStream in = assets.open(path)) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException("Couldn't read " + path, e);
		}
	}

	/** The size in bytes. */
	public long length() {
		return readBytes().length;
	}
}
