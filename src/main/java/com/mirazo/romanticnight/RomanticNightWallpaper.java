/*
 * Draws a live wallpaper: a background picture that pans with the home-screen offset, animated
 * stars that appear and vanish, and hearts rising from below the screen. Shared preferences set
 * the heart and star counts, whether stars show, and the background; a listener applies changes
 * and respawns the objects. create allocates fixed-size arrays and fills the first HEART_COUNT and
 * STAR_COUNT slots; render draws, advances each active object, respawns expired ones and then
 * sleeps to pace frames. Render and settings changes share this object's lock because they run on
 * different threads.
 */
package com.mirazo.romanticnight;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.eightbitmage.gdxlw.LibdgxWallpaperListener;

import java.util.Random;

public class RomanticNightWallpaper implements ApplicationListener, LibdgxWallpaperListener {
	/**
	 * These size the arrays; the count settings choose how many leading slots are used, so they
	 * must stay within these.
	 */
	private static final int HEART_COUNT_MAX = 40;
	private static final int STAR_COUNT_MAX = 30;
	private static final float MAX_HEART_VELOCITY = 3.5f;
	
	private static final float MIN_HEART_SIZE = 20.0f, MAX_HEART_SIZE_CONST = 80.0f;
	private static final float MIN_STAR_SIZE = 30.0f, MAX_STAR_SIZE = 50.0f;
	/**
	 * Used as seconds per animation frame; the formula in generateStarParameters yields values
	 * between 0.05 and 0.1.
	 */
	private static final float MIN_STAR_FRAME_SPEED = 0.1f, MAX_STAR_FRAME_SPEED = 0.05f;
	
    public static final String SHARED_PREFS_NAME = "RomanticNightWallpaperPreferences";
	
	private long currTimeMillis;
	private float xOffset = 0.0f;
	private float MAX_HEART_SIZE = MAX_HEART_SIZE_CONST;
	/**
	 * These defaults are replaced by the full preference read the constructor triggers.
	 */
	private int HEART_COUNT = 15;
	private int MAX_STAR_VISIBILITY_TIME = 15;
	private int STAR_COUNT = STAR_COUNT_MAX;
	private boolean useBackgroundPicture = true;
	private TextureHolder textureHolder = null;
	private SpriteBatch spriteBatch = null;
	private Heart[] hearts = null;
	private Star[] stars = null;	
	boolean starsEnabled = true;
	private Random random = null;
	private SharedPreferences preferences = null;
	private SettingsUpdater settingsUpdater = null;
	private Resources resources = null;

	private float SCREEN_WIDTH = 0f, SCREEN_HEIGHT = 0f, screenRatio = 1f;
	
	float stateTime = 0.0f;
	
	private int backgroundPictureId = 0;
	
	/**
	 * Re-reads the setting named by key, or every setting when key is null, then respawns all
	 * active hearts and, if enabled, stars.
	 */
	private class SettingsUpdater implements SharedPreferences.OnSharedPreferenceChangeListener {
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			// Changes arrive on the main thread while the GL thread renders; the wallpaper's lock keeps
			// them from landing mid-frame.
			synchronized (RomanticNightWallpaper.this) {
				try {
					// The stored list value is parsed as an int id; a parse failure jumps to the
					// catch, so later settings aren't read for this change.
					if (key == null || key.equals(resources.getString(R.string.background_type_key))) {
						useBackgroundPicture = true;		
						backgroundPictureId = Integer.parseInt(sharedPreferences.getString(resources.getString(R.string.background_type_key), resources.getString(R.string.background_type_default)));	
						if (textureHolder != null)
							textureHolder.loadBgTexture(backgroundPictureId);
					}
					// A gallery pick always loads id 1, the same id reloadCustomBackground
					// reloads, whatever type is stored.
					if (key != null && key.equals(resources.getString(R.string.gallery_background_key))) {
						useBackgroundPicture = true;		
						if (textureHolder != null)
							textureHolder.loadBgTexture(1);
					}
					if (key == null || key.equals(resources.getString(R.string.heart_no_key))) {
						HEART_COUNT =  Integer.parseInt(sharedPreferences.getString(resources.getString(R.string.heart_no_key), resources.getString(R.string.heart_no_default)));
					}
					if (key == null || key.equals(resources.getString(R.string.stars_enabled_key))){
						starsEnabled = sharedPreferences.getBoolean(resources.getString(R.string.stars_enabled_key), true);
					}	
					if (key == null || key.equals(resources.getString(R.string.stars_no_key))) {
						STAR_COUNT = Integer.parseInt(sharedPreferences.getString(resources.getString(R.string.stars_no_key), resources.getString(R.string.stars_no_default)));
					}
					// Runs on every change, so every heart and star moves to a fresh random spot;
					// before create the arrays are still null, so this throws into the catch after
					// the settings above are already stored.
					createHearts();
					if(starsEnabled){
						createStars();
					}
				}
				catch (Exception e) {
				}
			}
		}
	}
	
	public RomanticNightWallpaper(Resources res, SharedPreferences prefs) {
		super();
		resources = res;
		preferences = prefs;
		settingsUpdater = new SettingsUpdater();
		preferences.registerOnSharedPreferenceChangeListener(settingsUpdater);
		// A null key reads every setting once, so create starts from the stored preferences.
		settingsUpdater.onSharedPreferenceChanged(preferences, null);
	}

	@Override
	public synchronized void create() {		
		currTimeMillis = System.currentTimeMillis();	
		// On a repeated create the existing holder is kept and only its background is reloaded.
		if(textureHolder == null) {
			textureHolder = new TextureHolder(preferences, resources);
		}
		textureHolder.loadBgTexture(backgroundPictureId);
		spriteBatch = new SpriteBatch();
		random = new Random();
		// Arrays are sized to the maxima so a larger count can fill more slots without
		// reallocating; slots past the count stay null and are not touched.
		hearts = new Heart[HEART_COUNT_MAX];
		createHearts();
		stars = new Star[STAR_COUNT_MAX];
		if(starsEnabled){
			createStars();
		}
	}
	
	private void createHearts() {
		for(int i=0;i<HEART_COUNT;i++){
			if(hearts[i] == null) hearts[i] = new Heart();
			generateHeartParameters(i);
		}
	}
	
	private void createStars() {
		for(int i=0;i<STAR_COUNT;i++){
			if(stars[i] == null) stars[i] = new Star();
			generateStarParameters(i);
		}
	}
	
	private void generateStarParameters(int idx) {
		stars[idx].setAnimationData(textureHolder.starAnimation, MIN_STAR_FRAME_SPEED + (random.nextFloat() * (MAX_STAR_FRAME_SPEED - MIN_STAR_FRAME_SPEED)));
		// nextInt(21) + 30 gives a whole-number side from 30 to 50.
		float side = random.nextInt((int)(MAX_STAR_SIZE - MIN_STAR_SIZE + 1)) + MIN_STAR_SIZE;
		int ypos = 0, yposmax = (int)SCREEN_HEIGHT, xposmax = (int)SCREEN_WIDTH, xpos = 0;
		try{
			// Before resize sets the screen size both bounds are 0, nextInt throws, and the star
			// stays at the origin.
			ypos = random.nextInt(yposmax);
			xpos = random.nextInt(xposmax);
		} catch (Exception e){
		}
		stars[idx].objectSprite.setBounds(xpos, ypos, side, side);
		stars[idx].size = side;
		stars[idx].isVisible = true;		
		// Lifetime in stateTime seconds, up to 15 from now; after it Star.update hides the star
		// and updateStars respawns it.
		stars[idx].visibleUntilTime = stateTime + random.nextFloat() * MAX_STAR_VISIBILITY_TIME;
	}

	private void generateHeartParameters(int idx) {
		hearts[idx].reset();
		hearts[idx].textureId = random.nextInt(1); // always 0: only the first heart texture is used
		hearts[idx].setTexture(textureHolder.heartTextures[hearts[idx].textureId]);
		// Pixels per frame, from 1 up to just below 3.5.
		hearts[idx].velocity = random.nextFloat() * (MAX_HEART_VELOCITY - 1.0f) + 1.0f;
		// Side from 20 to 80 pixels; nextInt(61) returning 20 gives 40.
		float side = random.nextInt((int)(MAX_HEART_SIZE - MIN_HEART_SIZE + 1)) + MIN_HEART_SIZE;
		// The +1 keeps the bound above zero; width 1080 and side 40 give xpos 0 to 1060, so at
		// most half a heart hangs past the right edge.
		int xposmax = (int)(Gdx.graphics.getWidth() - side / 2) + 1, xpos = 0; 
		try{
			xpos = random.nextInt(xposmax);
		} catch (Exception e){
		}
		// Starts fully below the screen: side 40 puts y between -79 and -40, so hearts enter at
		// staggered times.
		hearts[idx].heartSprite.setBounds(xpos, -(side + random.nextInt((int)side)), side, side);
		hearts[idx].size = side;
		// Each update moves 0.1 right for every 1 up, scaled by velocity.
		hearts[idx].direction.x = 0.1f;
		hearts[idx].direction.y = 1.0f;
		hearts[idx].isVisible = true;
	}

	@Override
	public void resize(int width, int height) {
		// The size comes from Gdx.graphics, not the arguments; screenRatio feeds drawBackground's
		// fitting.
		SCREEN_WIDTH = Gdx.graphics.getWidth();
		SCREEN_HEIGHT = Gdx.graphics.getHeight();
		screenRatio = SCREEN_WIDTH / SCREEN_HEIGHT;
	}
	
	/**
	 * Sleeps whatever remains of millis since the previous call, so each frame takes at least that
	 * long.
	 */
	private void setDelay(long millis) {
		long tmpCurrTimeMillis = System.currentTimeMillis();
		// Sleeps only when the frame finished early; a slow frame lets the next one start at once.
		if (tmpCurrTimeMillis - currTimeMillis < millis) {
			try {
				Thread.sleep(millis - (tmpCurrTimeMillis - currTimeMillis));
			} catch (InterruptedException e) {}
		}

		currTimeMillis = System.currentTimeMillis();
	}

	@Override
	public void render() {
		// The lock is released before the frame delay, so settings changes wait for a frame only.
		synchronized (this) {
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			try{
				// Rebuilt every frame from the current screen size, mapping one unit to one pixel
				// with the origin at bottom left.
				spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				spriteBatch.begin();
				if (useBackgroundPicture)
					drawBackground();		
				if(starsEnabled) drawStars();			
				drawHearts();
			}
			catch (NullPointerException e){
				Log.e("Teddies", "NullPointerException in render");
			} catch (IllegalStateException e){
				Log.e("Teddies", "Illegal state in render");
			} finally{
				// end runs even when drawing threw, so the batch is not left open for the next
				// frame.
				try {
					spriteBatch.end(); 
				} catch (NullPointerException e){
				} catch (IllegalStateException e){
				} 
			}
			// Objects advance after drawing, so a respawned one first shows on the next frame.
			if(starsEnabled){
				updateStars();
			}
			updateHearts();
			// Seconds since start; drives star animation frames and star lifetimes.
			stateTime += Gdx.graphics.getDeltaTime();
		}
		// 25 ms per frame caps the rate at about 40 frames per second.
		setDelay(25);
	}

	private void updateHearts() {
		for(int i=0;i<HEART_COUNT;i++){
			hearts[i].update();
			if(!hearts[i].isVisible){
				// A heart that rose past the top is reused in its slot with new random values.
				generateHeartParameters(i);
			}
		}
	}
	
	private void updateStars() {
		for(int i=0;i<STAR_COUNT;i++){
			stars[i].update(stateTime);
			if(!stars[i].isVisible){
				generateStarParameters(i);
			}
		}
	}

	
	private void drawBackground() {
		int bg_width, bg_height, diff = 0;
		// Ratios are width over height; ratio compares the picture's shape to the screen's.
		float picRatio = textureHolder.getBgRatio(), ratio = (picRatio / screenRatio);
		
		// A picture at least as wide as the screen fills the height and overflows sideways: screen
		// 1080x1920 (0.5625) and picture ratio 1.5 give 2880x1920.
		if (picRatio >= screenRatio) {
			bg_width = (int) (SCREEN_WIDTH * ratio);					
			bg_height = (int) SCREEN_HEIGHT;
		} else {			
			bg_width = (int) (SCREEN_WIDTH * 1.1);					
			bg_height = (int) ((SCREEN_HEIGHT / ratio)*1.1);
			diff = (int) (bg_height - SCREEN_HEIGHT);
		}
		
		// xOffset 0 aligns the left edges and 1 the right edges; 2880 wide on 1080 gives a shift
		// from 0 to -1800.
		int shift = (int) ((SCREEN_WIDTH - bg_width)* xOffset);
	
		spriteBatch.draw(textureHolder.backgroundTexture, shift, -diff/2, bg_width, bg_height);
	}

	private void drawHearts() {
		for(int i=0;i<HEART_COUNT;i++){
			hearts[i].draw(spriteBatch);	
		}
	}
	
	private void drawStars() {
		for(int i=0;i<STAR_COUNT;i++){
			stars[i].draw(spriteBatch);
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// A zero timestamp makes the first frame after resume skip its sleep.
		currTimeMillis = 0;
	}

	@Override
	public void dispose() {
		textureHolder.dispose();
		spriteBatch.dispose();
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// Only the horizontal offset is kept, for drawBackground's pan.
		this.xOffset = xOffset;
	}

	@Override
	public void setIsPreview(boolean preview) {
	}
	
	public synchronized void reloadCustomBackground() {
		// Reloads only when the stored background type is id 1; with another type chosen the call
		// does nothing.
		int bg_id = Integer.parseInt(preferences.getString(resources.getString(R.string.background_type_key), resources.getString(R.string.background_type_default)));
		if (bg_id == 1 && textureHolder != null)
			textureHolder.loadBgTexture(bg_id);
	}
}
