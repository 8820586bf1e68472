// Stand-in for the wallpaper's engine: texture data read from an asset file.
package common;

import files.FileHandle;

import glutils.PixmapTexture;

import graphics.Pixmap;

public class AssetTextureData extends PixmapTexture {

	/** Reads the file now, so a missing asset fails here. The preloaded pixmap and the options are not used. */
	public AssetTextureData(FileHandle file, Pixmap preloaded, Pixmap.Format format, boolean useMipMaps, int options) {
		super(decode(file.readBytes()), format, useMipMaps, true);
	}

	private static Pixmap decode(byte[] data) {
		return new Pixmap(data, 0, data.length);
	}
}
