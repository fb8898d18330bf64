/*
 * Draws one map marker as OpenGL shapes: an optional image, framed by white, black and white
 * rounded rectangles for IMAGE markers, and an optional name label. The parent's draw calls
 * buildShapes, which rebuilds the shape list and registers each part as a marker shape. A click
 * toggles selection, which switches the image name between its "on" and "off" variants, then
 * clears and redraws. Translate, rotate and scale act on the image alone. Visibility and hit
 * testing cover every built part.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.RoundedRectangleOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

public class MarkerShape extends OpenGLBasedDynamicShape
{
	private static final int IMAGE_FILL_COLOR = 0xffffffff;
	private static final int IMAGE_BORDER_COLOR = 0xff000000;

	private static final float RADIUS_FACTOR = 0.2f;
	private static final float LABEL_OFFSET_FACTOR = 1.15f;
	/**
	 * Area in square inches. Multiplied by dpi squared it gives a pixel area: at 320 dpi, 0.04 ×
	 * 320 × 320 = 4096 px², about 64 × 64.
	 */
	private static final float MAX_IMAGE_AREA_IN_INCHES = 0.040f;

	/**
	 * Passed to newText as the label's low and high scale limits.
	 */
	public static final float HIGH_SCALE = 1.2f;
	public static final float LOW_SCALE = 0.6f;

	/**
	 * Frame widths in density-independent units, multiplied by density when used.
	 */
	private static final int BLACK_BORDER_SIZE = 1;
	private static final int WHITE_BORDER_SIZE = 2;

	private static final String ON = "on";
	private static final String OFF = "off";
	/**
	 * Placeholder in the marker's image name, replaced by "on" or "off" according to selection.
	 */
	private static final String REPLACE_SYMBOL = "@replace@";

	private MapPosition coordinates;
	private Marker marker;
	/**
	 * This list is kept apart from the parent's render lists and is used only for visibility and
	 * hit testing.
	 */
	private List<OpenGLShape> shapes;
	private boolean selected = false;
	private ShapeFactory shapeFactory;
	private GLText textFont;
	/**
	 * Null until buildImage runs. Translate, rotate, scale and ICON bounds all read it.
	 */
	private ImageOpenGLShape imageShape;
	private float maxAreaInPixels;
	private float density;
	private RoundedRectangleOpenGLShape borderShape;

	public MarkerShape(MapViewLayout mapView, ShapeFactory shapeFactory, MapPosition coordinates, Marker marker)
	{
		super(mapView);
		this.shapeFactory = shapeFactory;
		this.coordinates = coordinates;
		this.marker = marker;
		this.shapes = new ArrayList<>();

		initMaxAreaDensity(mapView);
		initTextFont(mapView);
	}

	private void initTextFont(MapViewLayout mapView)
	{
		textFont = new GLText(mapView.getGlFont());
		int labelColor = mapView.getContext().getResources().getColor(R.color.map_marker_label);
		textFont.setColor(ColorUtils.getRedFloat(labelColor), ColorUtils.getGreenFloat(labelColor), ColorUtils.getBlueFloat(labelColor));
	}

	private void initMaxAreaDensity(MapViewLayout mapView)
	{
		DisplayMetrics displayMetrics = mapView.getContext().getResources().getDisplayMetrics(); //It should be the same in X and Y
		density = displayMetrics.density;
		maxAreaInPixels = MAX_IMAGE_AREA_IN_INCHES * displayMetrics.densityDpi * displayMetrics.densityDpi;
	}

	public Marker getMarker()
	{
		return marker;
	}

	@Override
	protected void buildShapes()
	{
		// Clearing the list keeps redraws from piling up stale parts in it.
		shapes.clear();
		if (marker.getImageName() != null)
		{
			// The image is built before the text, because buildText offsets the label by the image
			// height.
			buildImage();
		}
		if (marker.isShowLabel())
		{
			buildText();
		}
	}

	private void buildText()
	{
		// The label offset is the image height times 1.15: a 40 px image gives 46. It is 0 when
		// there is no image.
		float offset = imageShape != null ? imageShape.getBounds().height() * LABEL_OFFSET_FACTOR : 0f;
		OpenGLShape text = shapeFactory.newText(textFont, marker.getName(), this, offset, LOW_SCALE, HIGH_SCALE);

		addMarkerShape(text);
		shapes.add(text);
	}

	private void buildImage()
	{
		PointF center = new PointF(coordinates.getX(), coordinates.getY());
		if (marker.getType() == Marker.Type.IMAGE)
		{
			// IMAGE markers get an image capped at maxAreaInPixels plus a frame. Other types get
			// the image without the area argument and without a frame.
			imageShape = (ImageOpenGLShape) shapeFactory.createNotScalableImage(getImageName(), center, maxAreaInPixels);
			// buildBorder runs after imageShape is set, because it sizes the frame from the image
			// bounds.
			buildBorder(center);
		}
		else
		{
			imageShape = (ImageOpenGLShape) shapeFactory.createNotScalableImage(getImageName(), center);
		}

		addMarkerShape(imageShape);
		shapes.add(imageShape);
	}

	private void buildBorder(PointF center)
	{
		// The frame is grown by density × (2 × white + black). Example at density 2 with a 60 × 40
		// image: the extra is 10, so height is 50 and tempWidth is 70. Radius is 14, capped at
		// height / 2 (integer division), and width is 70 + 14 = 84.
		int height = (int) (imageShape.getBounds().height() + density * (2 * WHITE_BORDER_SIZE + BLACK_BORDER_SIZE));
		int tempWidth = (int) (imageShape.getBounds().width() + density * (2 * WHITE_BORDER_SIZE + BLACK_BORDER_SIZE));
		float radius = tempWidth * RADIUS_FACTOR;
		if (radius > height / 2)
		{
			radius = height / 2;
		}
		int width = (int) (tempWidth + radius);

		borderShape = (RoundedRectangleOpenGLShape) shapeFactory.newRoundedRectangle(center, height, width, radius, IMAGE_FILL_COLOR);
		addMarkerShape(borderShape);
		shapes.add(borderShape);

		// Continuing the example: the black layer is 46 × 80, and the inner white layer is 44 ×
		// 78. All three layers share the same radius.
		height = (int) (height - density * WHITE_BORDER_SIZE);
		width = (int) (width - density * WHITE_BORDER_SIZE);
		OpenGLShape blackBorderShape = shapeFactory.newRoundedRectangle(center, height, width, radius, IMAGE_BORDER_COLOR);
		addMarkerShape(blackBorderShape);
		shapes.add(blackBorderShape);

		height = (int) (height - density * BLACK_BORDER_SIZE);
		width = (int) (width - density * BLACK_BORDER_SIZE);
		OpenGLShape image = shapeFactory.newRoundedRectangle(center, height, width, radius, IMAGE_FILL_COLOR);
		shapes.add(image);
		addMarkerShape(image);
	}

	private String getImageName()
	{
		// replaceAll takes a regex, but the placeholder has no special characters, so it matches
		// literally.
		return marker.getImageName().replaceAll(REPLACE_SYMBOL, selected ? ON : OFF);
	}

	@Override
	public void translate(float x, float y)
	{
		// Only the image moves with these calls. The frame and the label are not passed the
		// transform.
		imageShape.translate(x, y);
	}

	@Override
	public void rotate(float degree)
	{
		imageShape.rotate(degree);
	}

	@Override
	public void scale(float scale)
	{
		imageShape.scale(scale);
	}

	public void onMarkerClicked()
	{
		// This flips the selection, removes the rendered shapes and draws the new ones.
		selected ^= true;
		// selected is flipped before draw because getImageName reads it while rebuilding.
		clear();
		draw();
	}

	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		for (OpenGLShape shape : shapes)
		{
			shape.setVisible(visible);
		}
	}

	@Override
	public RectF getBounds()
	{
		if (marker.getType() == Marker.Type.ICON)
		{
			// ICON markers report the image bounds. Other types report the outer white frame that
			// buildBorder creates.
			return imageShape.getBounds();
		}
		else
		{
			return borderShape.getBounds();
		}
	}

	@Override
	public boolean hitTest(float x, float y)
	{
		boolean result = false;
		for (OpenGLShape shape : shapes)
		{
			// Uses a non-short-circuit OR, so every part is tested and any single hit makes the
			// result true.
			result |= shape.hitTest(x, y);
		}
		return result;
	}
}
