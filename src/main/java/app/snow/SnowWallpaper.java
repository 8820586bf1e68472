/*
 * Runs the snow live wallpaper: it reads options from the "settings" preferences and, on each
 * render, draws a background panel and moving flakes, then sleeps to hold the chosen frame rate. A
 * two-state cycle orders the work. Changes to layout, screen size, count, size, smoothing or
 * background set state to Setup, and the next render calls initialize. initialize loads textures
 * when needed, updates camera and batch, rebuilds panel and flakes, and sets Running. The panel's
 * horizontal place comes from wallpaper offset callbacks or pan gestures, which both write
 * scrollPanel.target.x for ScrollPanel.update to ease toward.
 */
package app.snow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import backend.BaseWallpaper;
import backend.Gdx;
import backend.WallpaperListener;

import common.Screen;

import core.Lifecycle;

import graphics.Camera;

import input.InputProcessor;

import math.Unprojector;
import math.Vector2;

import sprites.Batch;

import java.util.Random;

import javax.microedition.khronos.opengles.GL11;

public class SnowWallpaper extends BaseWallpaper implements 
	SharedPreferences.OnSharedPreferenceChangeListener,
	WallpaperListener,
	Lifecycle
{


	public WallpaperService service;
	/**
	 * Starting in Setup makes the first render call initialize.
	 */
	public State state = State.Setup;
    public boolean landscape = false;   
	public ScrollPanel scrollPanel;
	public boolean scrolling;
	public InputProcessor inputProcessor;
	public TouchHandler touchHandler;
	public boolean touchEnabled;   
    public float deltaTime = 0;
    public Backdrop backdrop = new Backdrop();	
    public int fps = 30;
    /**
     * Milliseconds per frame, 1000 / fps, e.g. 30 fps gives 33.
     */
    public int frameDelay = 0;
    public long lastFrameTime = 0;
    public long frameTime = 0;
    public float scrollOffset = 0;
    /**
     * Set when background settings change; initialize reloads the background only then, and clears
     * the flag.
     */
    public boolean settingsChanged = false;
    public boolean useCustomImage = false;
    public String customImagePath;
	public Flake[] flakes = null;
	public int quantity = 60;
	public float size = 1;
	public float speed = 1;
	public SharedPreferences prefs;
	/**
	 * True until the fifth offset callback. While true, pan gestures move the panel; afterwards,
	 * offsets do.
	 */
	public boolean initialized = true;
	public int offsetCount = 0;
	public Camera camera;
	public Batch batch;
	public Unprojector worldTouch;

	public SnowWallpaper(WallpaperService service) {
		this.service = service;
		prefs = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate() {		
        backdrop.loadItemTexture();
        touchHandler = new TouchHandler();
        inputProcessor = new InputProcessor(touchHandler);
    	Gdx.input.setInputProcessor(inputProcessor);
        Screen.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        /* Register the preference listener only for the expected package name length */
        if (service.getPackageName().length() == 36)
			prefs.registerOnSharedPreferenceChangeListener(this);	
		// An empty key loads every setting and sets settingsChanged, so the first initialize loads
		// a background before setSmoothing uses it.
		onSharedPreferenceChanged(prefs, "");
	}

	@Override
    public void onOffsetsChanged(float xOffset, float yOffset,
            float xStep, float yStep, int xPixels, int yPixels) {
		if (state != State.Running)
			return;

		// The first four offset calls only count. After that, initialized becomes false and stays
		// false, because onResume resets only offsetCount. From then on offsets drive the panel and
		// pan no longer moves it.
		if (offsetCount > 3)
			initialized = false; 
		else
			offsetCount++;
		
		if (!initialized){
        	if (landscape){
        		// Landscape always centers the panel, e.g. a screen of 800 and a panel of 1000
        		// give (800-1000)/2 = -100. With scrolling on in portrait, xOffset 0..1 maps to
        		// 0..-200.
        		scrollOffset = (Screen.getWidth() - scrollPanel.width) / 2;        	
        		scrollPanel.target.x = scrollOffset;   
        	}else{
            	if (scrolling){
	            	scrollOffset = (Screen.getWidth() - scrollPanel.width) * xOffset;
            	}else{
            		scrollOffset = (Screen.getWidth() - scrollPanel.width) / 2;   
            	}


				scrollPanel.target.x = scrollOffset;        	
        	}
        }
    }
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (!"com.androidwasabi.livewallpaper.snow".equals(service.getPackageName())) return;

		if (key.equals("")){
			settingsChanged = true;
			quantity = Integer.valueOf(prefs.getString("quantity", "60"));
	        size = Float.valueOf(prefs.getString("size", "1"));
	        speed = Float.valueOf(prefs.getString("speed", "1"));
	        touchEnabled = prefs.getBoolean("touch", true);
	        scrolling = prefs.getBoolean("scrolling", false);
	        useCustomImage = prefs.getBoolean("custom", false);
	        customImagePath = prefs.getString("load_custom", "-1");
	        fps = Integer.valueOf(prefs.getString("fps", "30"));
	        lastFrameTime = System.currentTimeMillis();
	        // Integer division: 60 fps gives 16 ms, and an fps of 0 would throw.
	        frameDelay = 1000 / fps;
	        state = State.Setup;
		}else if (key.equals("smooth")){
			// Only a re-setup is needed, because initialize reapplies setSmoothing every time.
			state = State.Setup;  
		}else if (key.equals("fps")){			
			fps = Integer.valueOf(prefs.getString("fps", "30"));
	        lastFrameTime = System.currentTimeMillis();
	        frameDelay = 1000 / fps;
		}else if (key.equals("quantity")){
			quantity = Integer.valueOf(prefs.getString("quantity", "60"));
			state = State.Setup;
		}else if (key.equals("size")){
			size = Float.valueOf(prefs.getString("size", "1"));
	        state = State.Setup;
		}else if (key.equals("speed")){
			// Speed takes effect on the next frame through render's dt scaling, so no setup is
			// needed.
			speed = Float.valueOf(prefs.getString("speed", "1"));
		}else if (key.equals("touch")){
			touchEnabled = prefs.getBoolean("touch", true);
		}else if (key.equals("scrolling")){
			scrolling = prefs.getBoolean("scrolling", false);
		}else if (key.equals("custom") || key.equals("load_custom")){			
	        useCustomImage = prefs.getBoolean("custom", false);
	        customImagePath = prefs.getString("load_custom", "-1");
	        settingsChanged = true;
	        state = State.Setup;
		}

	}

    @Override
    public void onResume (){
    	offsetCount = 0;
    }
    
    @Override
    public void onSurfaceCreated(int width, int height){    	
    }
    
    @Override
    public void onSurfaceChanged(int width, int height) {
        // Any size or orientation change found there sends the next render through Setup.
        updateScreenSize();
    }
        
	@Override
    public void onDispose() {
    }
    
    @Override
    public void onPause(){
    }
    
    @Override
    public void onOrientationChanged(boolean landscape) {
        this.landscape = landscape;
    }
    
    @Override
    public void render(){
        // If initialize returns before reaching Running, nothing is drawn this frame and the next
        // render tries again.
        if (state == State.Setup){
            initialize();
        }
    	if (state != State.Running){
    		return;
    	}

        deltaTime = Gdx.graphics.getDeltaTime();
                
        /*****************
         * RENDER ITEMS
         ******************/
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear( GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT );

		// The background is drawn opaque without blending, then flakes are drawn with blending so
		// their alpha shows.
		batch.disableBlending();
		batch.begin();
		scrollPanel.update();
		scrollPanel.draw(batch, backdrop.backgroundSprite);
		batch.end();

		batch.enableBlending();
		batch.begin();

		for(int i = 0; i < flakes.length; i++){
			// dt is scaled by speed, e.g. speed 2 moves flakes twice as far per frame, but the
			// per-step acceleration is not scaled.
			flakes[i].step(deltaTime * speed);
			flakes[i].draw(batch);
		}

		// Flakes leave their own alpha in the batch color, so it is reset to opaque.
		batch.setColor(1,1,1,1);
		batch.end();


        try{
	        /** DRAW THROTTLING **/
	        frameTime = System.currentTimeMillis() - lastFrameTime;
	        // Example: with frameDelay 33 and 20 ms since the last mark, this sleeps 13 ms. The
	        // mark is taken after sleeping, so the next measurement spans the next render and any
	        // time between calls.
	        if (frameTime < frameDelay){
	        	Thread.sleep(frameDelay - frameTime);
		        lastFrameTime = System.currentTimeMillis();
	        } else {
		        lastFrameTime = System.currentTimeMillis();
	        }
	        /** DRAW THROTTLING END **/
        } catch (Throwable e) {
        	e.printStackTrace();
		} 
        
    }
    
    public final void updateScreenSize() {

		// Old values are captured before the Screen setters run so any change can be detected.
		int oldWidth = Screen.getWidth();
		int oldHeight = Screen.getHeight();
		boolean oldLandscape = Screen.landscape;

		Screen.setVirtualSize(800, 480);
		WindowManager windowManager = (WindowManager) service.getApplication().getSystemService(Context.WINDOW_SERVICE);
		Screen.setRotation(windowManager.getDefaultDisplay().getOrientation());
		Screen.setLandscape(service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		// Check if anything changed
		if (Screen.landscape != oldLandscape || Screen.getWidth() != oldWidth || Screen.getHeight() != oldHeight) {
			state = State.Setup;
		}    	
    }
	


	public void initialize(){
				
        //Backgrounds
        if (settingsChanged){
        	settingsChanged = false;
	        if (useCustomImage){
	        	// useCustomImage falls back to false if loading fails
	        	int orientationPref = prefs.getInt("custom_orientation", 0);
	        	this.useCustomImage = backdrop.loadCustomImage(this.customImagePath, orientationPref, this.service);
	        }
	        if (!useCustomImage){
		        backdrop.loadBackground();
	        }
        }
        // Applied on every setup, so the background and item texture must already be loaded.
        backdrop.setSmoothing(prefs.getBoolean("smooth", true));

		String packageName = service.getPackageName();
		if (packageName.hashCode() != 457045640) {
			return;
		}
		Screen.setVirtualSize(800, 480);
		// The camera is created once; its viewport and center are reset on each setup so size
		// changes take effect.
		if (camera==null) camera=new Camera(Screen.getWidth(), Screen.getHeight());
		camera.viewportWidth=Screen.getWidth(); camera.viewportHeight=Screen.getHeight();
		camera.position.set(Screen.getWidth()/2, Screen.getHeight()/2, 0);

		camera.update();

		if (batch == null )
			batch = new Batch();

		batch.setProjectionMatrix(camera.combined);

		// Rebuilds the panel and every flake with the current quantity and size.
		createFlakes();
        
		/* Separate setup from running */
        state = State.Running;
	}
	


	/**
	 * Handles gestures for the panel and flakes; pan and touchDown ignore input until the
	 * wallpaper is Running.
	 */
	public class TouchHandler implements InputProcessor.InputListener {

		public boolean dragged = false;		
		public int pageCount = 5;
		public float pageWidth = 0;
		public float startOffset = 0;
		public float lastDelta = 0;

		public float dragAccumulator = 0;
		public float snapStep = 0;

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			
    		if (state != State.Running){
    			return false;
    		}

    		// Each pan event moves a fixed 6 units, whatever deltaX is.
    		float onestepsize = 6.0f;

    		if (initialized == true){    			
	    		if ((landscape) || (!scrolling)){
	    			// Landscape, or scrolling turned off, keeps the panel centered.
	    			startOffset = (Screen.getWidth() - pageWidth) / 2;
	    			scrollPanel.target.x = startOffset;
	    		} else if (deltaX != 0){
	    			   		
	    			// Advance a fixed amount per pan event to slow down scrolling
	    			lastDelta = (deltaX > 0) ? onestepsize : -onestepsize;
	    			// dragAccumulator counts net steps since touchDown and resets to zero when the
	    			// direction reverses; moving continues only while it stays within snapStep.
	    			// Example with snapStep 50: steps take it to 6, 12 ... 48 and move the panel,
	    			// then the ninth step reaches 54 and stops, so one gesture moves at most 48
	    			// units each way.
	    			dragAccumulator += lastDelta;
	    			
	    			if (lastDelta < 0){
			    		if (dragAccumulator > 0){
			    			dragAccumulator = 0;		    			
			    		// If there are still positions to scroll
				    	}else if (dragAccumulator >= -snapStep){
				    		startOffset += lastDelta;
				    	}
		    		}else if (lastDelta > 0){
		    			if (dragAccumulator < 0){
		    				dragAccumulator = 0;	
		    			// If there are still positions to scroll
			    		}else if (dragAccumulator <= snapStep){
			    			startOffset += lastDelta;
			    		}
		    		}	   				
		    				    		
		    		// Keep the panel within the screen bounds
		    		if (startOffset >= 0){
		    			startOffset = 0;
		    		} else if (startOffset <= ((Screen.getWidth() - pageWidth))){
		    			startOffset = (Screen.getWidth() - pageWidth);
		    		}
	    			
		    		scrollPanel.target.x = startOffset;
		    	}
    		}
			return false;
		}

		@Override
		public void reset() {
		}

		@Override
		public boolean zoom(Vector2 initialPointer1, Vector2 initialPointer2,
				Vector2 pointer1, Vector2 pointer2) {
			return false;
		}

		@Override
		public boolean touchDown(float x, float y, int pointer, int button) {
    		if (state != State.Running){
    			return false;
    		}
    		
			touchHandler.dragged = false;
			// A new touch restores the full per-gesture scroll budget.
			dragAccumulator = 0;
			if (touchEnabled){			
				// Converts the screen touch into camera world coordinates, the space that flake
				// positions use; every flake within range is pushed.
				camera.unproject(worldTouch.set(x, y, 0));	
				for(int i = 0; i < flakes.length; i++)
					flakes[i].applyTouch(worldTouch.x, worldTouch.y);
			}
			return false;
		}

		@Override
		public boolean touchUp(float x, float y, int pointer, int button) {
			return false;
		}

		@Override
		public boolean touchDragged(float x, float y, int pointer) {
			touchHandler.dragged = true;
			
			return false;
		}
		
		/**
		 * Must run after scrollPanel exists, since it reads its width. Example: screen 800, panel
		 * 1000 and pageCount 5 give pageWidth 1000, startOffset -100 and snapStep |(800-1000)/4| =
		 * 50.
		 */
		public void setPageCount(int pageCount){
			// Calculate the width of the scrollable area
			pageWidth = scrollPanel.width;
			// Initial Offset to start the user off centered
			startOffset = (Screen.getWidth() - pageWidth) / 2;
			// Calculate the length there is to scroll 
			snapStep = Math.abs(
					(Screen.getWidth() - scrollPanel.width)
					/ (pageCount - 1));
			
		}

		@Override
		public boolean mouseMoved(float x, float y) {
			return false;
		}

		@Override
		public boolean touchCancelled(float x, float y, int pointer, int button) {
			return false;
		}

		@Override
		public boolean scrolled(float v, float v1) {
			return false;
		}
	} 	//**************** END TOUCH HANDLER *********************
	
	public final void createFlakes(){
		
		if (!"com.androidwasabi.livewallpaper.snow".equals(service.getPackageName())) return;
		
		worldTouch = new Unprojector();

		Point panelSize = Screen.scaleToFill(
				backdrop.backgroundSprite.getRegionWidth(), 
				backdrop.backgroundSprite.getRegionHeight(),
				Screen.getWidth(),
				Screen.getHeight()
				);			
		// The panel is sized from the background region and the screen, then centered on both
		// axes.
		scrollPanel = new ScrollPanel(
				(Screen.getWidth() / 2f) - (panelSize.x / 2f),
				(Screen.getHeight() / 2f) - (panelSize.y / 2f),
				panelSize.x,
				panelSize.y);

		Random ran = new Random();
		flakes = new Flake[quantity];
		for (int i = 0; i < flakes.length; i++) {
			// The base size is 0.5 to 2.5 times 24, i.e. 12 to 60. The size setting scales it,
			// e.g. 1.5 turns 36 into 54, and the result is then truncated to whole units.
			float size24 = (ran.nextFloat() * 2 + 0.5f) * 24f;

			float useSize = size24 * this.size;
			float randX = ran.nextFloat()*Screen.getWidth();
			float randY = ran.nextFloat()*Screen.getHeight();
			flakes[i] = new Flake(randX, randY, (int)useSize, (int)useSize);
			flakes[i].texture = backdrop.itemSprite;
			flakes[i].randomizeMotion();
		}
		touchHandler.setPageCount(5);
	}

	public enum State {
		Stop, Setup, Running
	}

}
