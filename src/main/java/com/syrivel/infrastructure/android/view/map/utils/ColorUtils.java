/*
 * Splits a packed int color into 0 to 255 channels, with red in the low byte and alpha in the top;
 * the float forms divide by 255. For 0x80FF4020 this gives alpha 128, blue 255, green 64 and red
 * 32.
 */
package com.syrivel.infrastructure.android.view.map.utils;

public class ColorUtils {

	public static float getBlueFloat(int color) {
		return (float) ColorUtils.getBlue(color) / 255;
	}

	public static float getGreenFloat(int color) {
		return (float) ColorUtils.getGreen(color) / 255;
	}

	public static float getRedFloat(int color) {
		return (float) ColorUtils.getRed(color) / 255;
	}

	public static int getAlpha(final int color) {
		return (color >> 24) & 0xff;
	}

	public static int getBlue(final int color) {
		return (color >> 16) & 0xff;
	}

	public static int getGreen(final int color) {
		return (color >> 8) & 0xff;
	}

	public static int getRed(final int color) {
		return (color & 0xff);
	}

}
