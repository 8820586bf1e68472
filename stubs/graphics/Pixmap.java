// Stand-in for the wallpaper's engine: an encoded image decoded into memory.
package graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Pixmap {
	public final Bitmap bitmap;

	public Pixmap(byte[] data, int offset, int length) {
		bitmap = BitmapFactory.decodeByteArray(data, offset, length);
		if (bitmap == null)
			throw new IllegalArgumentException("Couldn't decode the image");
	}

	public enum Format {
		RGB565
	}
}
