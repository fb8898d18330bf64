/*
 * Wraps a BitmapPool, forwarding texture, bounds and bitmap requests to it, and clears it through
 * reset.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

/**
 * Factory class for bitmap images used in rendering
 * 
 */
public class BitmapFactory {

	private BitmapPool imagePool;

	public BitmapFactory(BitmapPool aResourceManager) {
		imagePool = aResourceManager;
	}

	public int createImageTexture(GL10 gl, String key) {
		return imagePool.getImage(gl, key);
	}

	public RectF getImageTextureRectF(Integer key) {
		return imagePool.getImageBounds(key);
	}

	/**
	 * Hashes the name the same way BitmapPool keys textures it loaded by name without a resource
	 * ID, so bounds cached by getImage(gl, String) are found here.
	 */
	public RectF getImageTextureRectF(String key) {
		int hash = key.hashCode();
		return imagePool.getImageBounds(hash);
	}

	public int createImageTexture(GL10 gl, Integer key) {
		return imagePool.getImage(gl, (int) key);
	}

	public Bitmap getImageBitmap(String imagePath) {
		Bitmap image = imagePool.getImageBitmap(imagePath);
		// A null from the pool's first lookup leads to its external lookup as a second try.
		if (image == null) {
			image = imagePool.getExternalImageBitmap(imagePath);
		}
		return image;
	}

	public void reset() {
		imagePool.reset();
	}
}
