// Stand-in for the wallpaper's engine: texture data from a pixmap.
package glutils;

import graphics.Pixmap;

public class PixmapTexture {
	public final Pixmap pixmap;

	public PixmapTexture(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps, boolean disposePixmap) {
		this.pixmap = pixmap;
	}
}
