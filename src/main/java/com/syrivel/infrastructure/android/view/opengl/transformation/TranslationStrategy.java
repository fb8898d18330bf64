/*
 * Shifts a point by fixed offsets, each axis on its own. The setters return this, so calls can be
 * chained.
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

public class TranslationStrategy implements IPointStrategy {
	private float offsetX;
	private float offsetY;

	public float getOffsetX() {
		return offsetX;
	}
	
	public TranslationStrategy setOffsetX(float offsetX) {
		this.offsetX = offsetX;

		return this;
	}
	
	public float getOffsetY() {
		return offsetY;
	}
	
	public TranslationStrategy setOffsetY(float offsetY) {
		this.offsetY = offsetY;

		return this;
	}
	
	@Override
	public float computeX(float x, float y) {
		// y is ignored because the offset on one axis never depends on the other.
		return x + offsetX;
	}
	
	@Override
	public float computeY(float x, float y) {
		return y + offsetY;
	}
}
