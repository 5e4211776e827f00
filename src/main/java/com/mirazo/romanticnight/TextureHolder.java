/*
 * Loads and owns the wallpaper's textures: a heart texture and an 18-frame star sprite sheet built
 * in the constructor from bundled assets, plus a background texture that loadBgTexture swaps
 * between the bundled default and an image path stored in shared preferences. The constructor cuts
 * the star sheet into frames through initFrames, and a failed gallery load falls back to the
 * default image. The getBg methods read the current background, so loadBgTexture must run before
 * them, and dispose releases all held textures.
 */
package com.mirazo.romanticnight;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

public class TextureHolder implements Disposable {

    /**
     * Length of heartTextures; the constructor fills only index 0, so a larger count also needs
     * more loading code.
     */
    public static final int HEART_TEXTURES_COUNT = 1;
    public static final int STAR_TEXTURES_COUNT = 1;

    private SharedPreferences preferences;
    private Resources resources;

    public Texture backgroundTexture;
    public Texture[] heartTextures;
    public AnimationData starAnimation;

    public TextureHolder(SharedPreferences prefs, Resources res) {
        preferences = prefs;
        resources = res;

        heartTextures = new Texture[HEART_TEXTURES_COUNT];
        heartTextures[0] = new MTexture(new ManagedPixmapTextureData(new Pixmap(Gdx.files.internal("heart.png")),
                Pixmap.Format.RGBA8888,
                false));

        starAnimation = new AnimationData();
        starAnimation.texture = new MTexture(new ManagedPixmapTextureData(new Pixmap(Gdx.files.internal("star.png")),
                Pixmap.Format.RGBA8888,
                false));
        // The star sheet is read as one row of 18 equal frames, and initFrames divides the texture
        // size by these counts.
        starAnimation.framesHorizontally = 18;
        starAnimation.framesVertically = 1;
        initFrames(starAnimation);

        for (Texture texture : heartTextures) {
            texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        }
    }

    /**
     * Splits the sheet into a grid of equal cells and flattens it row by row into frames; an
     * 1800x100 sheet with 18x1 frames gives 100x100 regions, with frames[0..17] running left to
     * right.
     */
    void initFrames(AnimationData aniData) {
        TextureRegion[][] tmp = TextureRegion.split(aniData.texture,
                aniData.texture.getWidth() / aniData.framesHorizontally,
                aniData.texture.getHeight() / aniData.framesVertically);
        aniData.frames = new TextureRegion[aniData.framesHorizontally * aniData.framesVertically];
        int index = 0;
        for (int i = 0; i < aniData.framesVertically; i++) {
            for (int j = 0; j < aniData.framesHorizontally; j++) {
                aniData.frames[index++] = tmp[i][j];
            }
        }
    }

    /**
     * Id 1 loads the file path saved under the gallery background key, and id 0 loads the bundled
     * default. The old texture is disposed and the field cleared before the new load.
     */
    void loadBgTexture(int id) {
        if (backgroundTexture != null) {
            try {
                backgroundTexture.dispose();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            backgroundTexture = null;
        }
        try {
            switch (id) {
                case 1: // Gallery image
                    final String imageFilePath = preferences.getString(resources.getString(R.string.gallery_background_key), "");
                    loadBgTextureFromFile(imageFilePath);
                    break;
                case 0: // Default background
                    backgroundTexture = new MTexture(new ManagedPixmapTextureData(new Pixmap(Gdx.files.internal("romantic_night.jpg")),
                            Pixmap.Format.RGBA8888,
                            false));
                    break;
            }
        } catch (Exception e) {
            Log.e("Teddies", "Failed to load image: " + e.getMessage());
            // After a failure with any id other than 0, the default image is tried; id 0 is not
            // retried, which ends the recursion.
            if (id != 0) {
                loadBgTexture(0);
            }
        }
        backgroundTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
    }

    private void loadBgTextureFromFile(String filename){
        if (backgroundTexture != null) {
            try {
                backgroundTexture.dispose();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        try{
            // If the file read fails, loadBgTexture(0) loads the default image; the Linear filter
            // set afterwards then replaces the Nearest filter that call applied.
            backgroundTexture = new MTexture(new ManagedPixmapTextureData(new Pixmap(Gdx.files.absolute(filename)),
                    Pixmap.Format.RGBA8888,
                    false));
        } catch (Exception e) {
            Log.e("LoveLW", "Failed to load image: " + e.getMessage());
            loadBgTexture(0);
        }
        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    @Override
    public void dispose() {
        for (Texture texture : heartTextures) {
            if (texture != null) {
                texture.dispose();
            }
        }
        if (backgroundTexture != null) backgroundTexture.dispose();
        starAnimation.dispose();
    }

    /**
     * The 1.f factor forces float division, so a 1080x1920 image gives 0.5625 rather than 0.
     */
    public float getBgRatio() {
        return 1.f * backgroundTexture.getWidth() / backgroundTexture.getHeight();
    }

    public float getBgWidth(){
        return backgroundTexture.getWidth();
    }

    public float getBgHeight(){
        return backgroundTexture.getHeight();
    }
}
