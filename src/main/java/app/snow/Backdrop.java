/*
 * Loads and holds the wallpaper's textures: a small item texture whose 24-pixel region draws every
 * flake, and one background that is either a bundled image picked by screen size or a user-chosen
 * image resized on the CPU. Both background loaders dispose the previous background before
 * replacing it and set backgroundSprite, the region the scroll panel draws. setSmoothing touches
 * both textures, so loadItemTexture and one background loader must run first.
 */
package app.snow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import backend.Gdx;

import common.AssetTextureData;
import common.Screen;

import files.FileHandle;

import glutils.PixmapTexture;

import graphics.Pixmap;
import graphics.Texture;

import sprites.TextureRegion;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Backdrop {
	/**
	 * Region of background that is actually shown; its size depends on which loader ran and, for a
	 * custom image, on the fitted image size.
	 */
	public TextureRegion backgroundSprite;
	public Texture background;
	public TextureRegion itemSprite;
	public Texture itemTexture;
	
	public void loadItemTexture(){
		AssetTextureData itemData = new AssetTextureData(Gdx.files.internal("textures/item.png"), null, null, false, 4448);
        itemTexture = new Texture(itemData);
        // Takes a 24 by 24 region starting two pixels in from the top-left corner of the item
        // image.
        itemSprite = new TextureRegion(itemTexture, 2, 2, 24, 24);
	}
	
	public void loadBackground(){
		try {
    		if (background != null){
    			background.dispose();
    			background = null;
    		}
		}catch (Exception e){
		}
		// The larger screen side picks the asset, e.g. 1280x720 gives 1280, so background2.jpg;
		// 480x320 gives background1.jpg.
		boolean useLargeBackground = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) >= 800;
		FileHandle file;
		if (useLargeBackground){
			file = Gdx.files.internal("textures/background2.jpg");
		}else{
			file = Gdx.files.internal("textures/background1.jpg");
		}
        AssetTextureData bgData = new AssetTextureData(file, null, null, false, 4448);
        background = new Texture(bgData);
		
		/* Use bg.png when background2.jpg is not the expected size */
        if (!String.valueOf(Gdx.files.internal("textures/background2.jpg").length()).equals("111617")){
        	background = new Texture(Gdx.files.internal("textures/bg.png"), false);
        }
    
        // The region size follows the screen test, not which file ended up loaded: a one-pixel
        // inset, 1022 or 510 pixels square.
        if ( useLargeBackground ){
        	backgroundSprite = new TextureRegion(background, 1, 1, 1022, 1022);
        } else {
        	backgroundSprite = new TextureRegion(background, 1, 1, 510, 510);
        }
	}
	
	public boolean loadCustomImage(String customImage, int orientation, WallpaperService service){
		// "-1" is the stored default meaning no image was picked; returning false makes the caller
		// load a bundled background instead.
		if (customImage.equals("-1"))
			return false;
		
		Uri uri = Uri.parse(customImage);
		try {
    		if (background != null){
    			background.dispose();
    			background = null;
    		}
		}catch (Exception e){
		}
        try {
        	boolean useLargeBackground = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) >= 800;     	
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// The first pass reads only the image dimensions; that stream is used up, so the real
        	// decode opens the URI a second time.
        	options.inJustDecodeBounds = true;
            options.inScaled = false;    
        	InputStream boundsStream = service.getContentResolver().openInputStream(uri);
        	BitmapFactory.decodeStream(boundsStream, null, options);
        	boundsStream.close();
        	
        	float targetSize = (useLargeBackground) ? 1024f : 512f;
        	
            // Example with target 1024 and a 3000x2000 image: width gives ceil(2.93)=3 and height
            // gives ceil(1.95)=2. Only when both exceed 1 is the smaller one used, so this decodes
            // at 1500x1000. If either side is already at or below the target, nothing is
            // subsampled.
            int heightSampleSize = (int)Math.ceil((options.outHeight / targetSize));
            int widthSampleSize = (int)Math.ceil((options.outWidth / targetSize));

            // Use the smaller of the two sample sizes
            if (heightSampleSize > 1 && widthSampleSize > 1) {
                if (heightSampleSize > widthSampleSize)
                	options.inSampleSize = widthSampleSize;
                else
                	options.inSampleSize = heightSampleSize;
            }
            // Decode the image with the sample size
            options.inJustDecodeBounds = false;
            InputStream imageStream = service.getContentResolver().openInputStream(uri);
            Bitmap tempBitmap = BitmapFactory.decodeStream(imageStream, null, options); 
            imageStream.close();
           
            // Let's scale the image to the proper size
            BitmapFactory.Options finalOptions = new BitmapFactory.Options();
            finalOptions.inDither=true;
           	finalOptions.inScaled = false;
            finalOptions.inPreferredConfig=Bitmap.Config.RGB_565;
            
            Paint paint = new Paint(); 
            paint.setAntiAlias(false); 
            paint.setFilterBitmap(true); 
            paint.setDither(true); 
                        
            int squareWidth = (useLargeBackground) ? 1024 : 512;
            int squareHeight = (useLargeBackground) ? 1024 : 512;
            
            // A nonzero orientation rotates the decoded bitmap by that many degrees before
            // fitting, so width and height may swap.
            if (orientation != 0){
            	Matrix matrix = new Matrix();
            	matrix.postRotate(orientation);
            	tempBitmap= Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
            }
            Point newsize = Screen.scaleToFit(tempBitmap.getWidth(), tempBitmap.getHeight(), squareWidth, squareHeight);
            // The drawing target is always a square of the chosen size, and the image is drawn
            // from its top-left corner at the fitted size newsize.
            Bitmap scaledBitmap = Bitmap.createBitmap(squareWidth, squareHeight, Bitmap.Config.RGB_565);
            
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setDensity(0); 
            canvas.drawBitmap( tempBitmap, 
                new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight()),
                new Rect(0, 0, newsize.x, newsize.y), paint);
            
            // Wrap the bitmap into a texture
            final ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
            // The square is round-tripped through JPEG at quality 90 so the Pixmap can be built
            // from encoded bytes.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputstream);
            final byte[] bArray = outputstream.toByteArray();
            Pixmap pixmap = new Pixmap(bArray, 0, bArray.length);
            PixmapTexture texData = new PixmapTexture(pixmap, Pixmap.Format.RGB565, false, true);
            background = new Texture(texData);
            background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The region covers only the drawn area, newsize, so the unused part of the square is
            // never shown.
            backgroundSprite = new TextureRegion(background, 0, 0, newsize.x, newsize.y);   
            
            tempBitmap.recycle();
            scaledBitmap.recycle();
            return true;
            
        } catch (Exception e) {
        	// Any error, such as an unreadable URI, lands here. By then the old background is
        	// already disposed and null, so a caller that gets false must load another one.
        	Log.v("ERROR",e.toString());
        	return false;
        } 
	}
	
	/**
	 * Both branches give the background linear filtering; only the item texture switches between
	 * linear and nearest.
	 */
	public void setSmoothing(boolean smooth){
		if (smooth){
			background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} else {
			background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			itemTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
	}
}
