/*
 * Shape that draws and clears nothing; replacing it just draws the replacement.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.shape.Shape;

public class NullShape implements Shape
{

	@Override
	public void clear()
	{
	}

	@Override
	public void draw()
	{
	}

	@Override
	public void replaceWith(Shape otherShape)
	{
		otherShape.draw();
	}

}
