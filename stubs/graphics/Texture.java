// Stand-in for the wallpaper's engine (no OpenGL here): an image that keeps its filters.
package graphics;

import common.AssetTextureData;

import files.FileHandle;

import glutils.PixmapTexture;

public class Texture {
	public final Pixmap pixmap;
	public TextureFilter minFilter = TextureFilter.Nearest;
	public TextureFilter magFilter = TextureFilter.Nearest;

	public Texture(PixmapTexture data) {
		this.pixmap = data.pixmap;
	}

	public Texture(FileHandle file, boolean useMipMaps) {
		this(new AssetTextureData(file, null, null, useMipMaps, 0));
	}

	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void dispose() {
		pixmap.bitmap.recycle();
	}

	public enum TextureFilter {
		Nearest, Linear
	}
}
