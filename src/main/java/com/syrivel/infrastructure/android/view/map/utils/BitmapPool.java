/*
 * Loads images into OpenGL textures and caches their IDs and original sizes in two SparseArrays
 * that share one int key: an Android resource ID, or the hashCode of a name for images read from
 * the release directory. getImage(gl, String) tries a drawable name first, then the hash cache and
 * the release directory; getImage(gl, int) loads raw resources. reset empties both caches, so
 * later requests load again.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.util.SparseArray;

import com.syrivel.infrastructure.android.io.BitmapLoader;

import javax.microedition.khronos.opengles.GL10;

/**
 * Manages bitmap images
 * 
 */
public class BitmapPool {

	private SparseArray<Integer> bufferedTextureID;
	private SparseArray<RectF> bufferedImageSize;
	private Context context;

	public BitmapPool(Context context) {
		this.bufferedTextureID = new SparseArray<Integer>();
		this.bufferedImageSize = new SparseArray<RectF>();
		this.context = context;
	}

	/**
	 * Generates and binds one texture, then uploads a copy stretched to power-of-two dimensions; a
	 * 100x60 bitmap is uploaded as 128x64, scaled by 1.28 and about 1.07.
	 */
	private int loadGLTextureFromBitmap(GL10 gl, Bitmap bitmap) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = this.getPowerOf2(width);
		int newHeight = this.getPowerOf2(height);
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, resized, 0);
		return textures[0];
	}

	private int getPowerOf2(int start) {
		// For start of 2 or more, shifts the top bit down to a power of two below start and
		// doubles it when it falls short: 100 gives 64, then 128; 64 gives 32, then 64.
		int result = Integer.MIN_VALUE >>> Integer.numberOfLeadingZeros(start - 1);
		if (result < start) {
			result = result * 2;
		}
		return result;
	}

	public int getImage(GL10 gl, String key) {
		int imageKey = context.getResources().getIdentifier(key, "drawable",
				context.getPackageName());
		// getIdentifier returns 0 when no drawable has this name, so the name is then tried as a
		// hashed cache key and as a file; if the file loads as null, 0 is returned.
		if (imageKey == 0) {
			Integer buffered = this.bufferedTextureID.get(key.hashCode());
			if (buffered != null) {
				imageKey = buffered;
			} else {
				Bitmap bitmap = BitmapLoader.loadFromReleaseDirectory(context, key);
				if (bitmap != null) {
					imageKey = addTextureToBufferWithoutResID(gl, key, bitmap);
				}
			}
		} else {
			imageKey = getImage(gl, imageKey);
		}
		return imageKey;
	}

	public int addTextureToBufferWithoutResID(GL10 gl, String key, Bitmap bitmap) {
		int result = addTextureToBuffer(gl, key.hashCode(), bitmap);
		return result;
	}

	public Bitmap getImageBitmap(String key) {
		return BitmapLoader.loadFromReleaseDirectory(context, key);
	}

	public Bitmap getExternalImageBitmap(String key) {
		return BitmapLoader.loadFromReleaseDirectory(context, key);
	}

	private int addTextureToBuffer(GL10 gl, int key, Bitmap bitmap) {
	
		int textureID = loadGLTextureFromBitmap(gl, bitmap);
		this.bufferedTextureID.put(key, textureID);
		// Bounds keep the bitmap's size before power-of-two scaling, and the bitmap is recycled
		// right after, so callers must not use it again.
		this.bufferedImageSize.put(
				key,
				new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight()));
		bitmap.recycle();

		return textureID;
	}

	public int getImage(GL10 gl, int key) {

		if (this.bufferedTextureID.get(key) == null) {
			Bitmap bitmap = BitmapLoader.loadFromRawResource(context, key);
			return addTextureToBuffer(gl, key, bitmap);
		} else {
			return this.bufferedTextureID.get(key);
		}
	}

	public void reset() {
		this.bufferedTextureID.clear();
		this.bufferedImageSize.clear();
	}

	public RectF getImageBounds(Integer key) {
		return this.bufferedImageSize.get(key);
	}
}
