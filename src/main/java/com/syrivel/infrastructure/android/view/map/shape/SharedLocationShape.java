/*
 * Draws another user's shared location as a bubble anchored at the position. The bubble is a
 * rounded rectangle in the background color with a triangle under it. It holds the user's photo if
 * that file exists locally, otherwise the user's initials as text. The constructor resolves the
 * photo, initials, font, area and color once. buildShapes, run by the parent's draw, picks one
 * branch and records the bounds. Transform calls are ignored, and visibility and hit testing cover
 * every built part.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SharedLocationShape extends OpenGLBasedDynamicShape
{
	public static final float HIGH_SCALE = 2.2f;
	public static final float LOW_SCALE = 1.1f;

	/**
	 * Passed as the triangle's direction argument.
	 */
	private static final int SOUTH_DIRECTION = 180;
	/**
	 * Used as is, not multiplied by density, unlike SHAPE_OFFSET and BLACK_BORDER_SIZE.
	 */
	private static final int TRIANGLE_HEIGHT = 30;
	private static final int BLACK_BORDER_SIZE = 4;
	private static final float SHAPE_OFFSET = -3;
	public static final String SPACE = " ";
	private static final float LABEL_OFFSET_FACTOR = -0.8f;
	private static final float RADIUS_FACTOR = 0.2f;
	private static final float MAX_IMAGE_AREA_IN_INCHES = 0.040f;

	/**
	 * Null when the full name is null. Otherwise it holds the initials.
	 */
	private String userName;
	private MapPosition coordinates;
	private List<OpenGLShape> shapes;
	private float maxAreaInPixels;
	private float density;
	/**
	 * Stays null unless the photo file exists, which sends buildShapes to the initials branch.
	 */
	private String imageName;
	private int fillColor;

	private ShapeFactory shapeFactory;
	private GLText textFont;
	/**
	 * Null until buildShapes runs. It holds whichever branch's bounds were built last.
	 */
	private RectF bounds;

	public SharedLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, SharedLocation sharedLocation)
	{
		super(mapView);
		this.shapeFactory = shapeFactory;
		this.coordinates = sharedLocation.getPosition();
		this.shapes = new ArrayList<>();

		initImageName(sharedLocation.getPhoto(), mapView);
		initNameWithUserInitials(sharedLocation.getFullName());
		initTextFont(mapView);
		initMaxAreaDensity(mapView);
		initColors(mapView);
	}

	private void initImageName(String photo, MapViewLayout mapView)
	{
		if (StringUtils.isNotNullAndNotEmpty(photo))
		{
			// The photo name is resolved under the release root path, and it is kept only if that
			// file is present.
			String imagePath = FileUtil.concatFileName(SherpaFileUtils.getReleaseRootPath(mapView.getContext()), photo);
			if (new File(imagePath).exists())
			{
				imageName = photo;
			}
		}
	}

	private void initNameWithUserInitials(String nameAndLastName)
	{
		if (nameAndLastName == null)
		{
			return;
		}

		// Splits at the first space into at most two parts and takes the first letter of each
		// non-empty part. "Mary Jane Doe" gives ["Mary", "Jane Doe"], so "MJ". " Bob" gives ["",
		// "Bob"], so "B".
		String[] userNameParts = nameAndLastName.split(SPACE, 2);
		userName = Constants.EMPTY_STRING;
		for (String part : userNameParts)
		{
			if (!part.isEmpty())
			{
				userName = userName + part.substring(0, 1);
			}
		}
	}

	private void initTextFont(MapViewLayout mapView)
	{
		textFont = new GLText(mapView.getGlFont());
		int labelColor = mapView.getContext().getResources().getColor(R.color.map_shared_location_label);
		textFont.setColor(ColorUtils.getRedFloat(labelColor), ColorUtils.getGreenFloat(labelColor), ColorUtils.getBlueFloat(labelColor));
	}

	private void initMaxAreaDensity(MapViewLayout mapView)
	{
		DisplayMetrics displayMetrics = mapView.getContext().getResources().getDisplayMetrics(); //It should be the same in X and Y
		density = displayMetrics.density;
		// Same formula as the marker's: at 320 dpi this gives 4096 px².
		maxAreaInPixels = MAX_IMAGE_AREA_IN_INCHES * displayMetrics.densityDpi * displayMetrics.densityDpi;
	}

	private void initColors(MapViewLayout mapView)
	{
		fillColor = mapView.getContext().getResources().getColor(R.color.map_shared_location_background);
	}

	@Override
	protected void buildShapes()
	{
		shapes.clear();
		// Exactly one branch runs: the photo if a name was kept, otherwise the initials text.
		if (StringUtils.isNotNullAndNotEmpty(imageName))
		{
			buildImageShape();
		}
		else
		{
			buildTextShape();
		}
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
		return bounds;
	}

	@Override
	public boolean hitTest(float x, float y)
	{
		boolean result = false;
		//TODO: This could use improvements
		for (OpenGLShape shape : shapes)
		{
			result |= shape.hitTest(x, y);
		}
		return result;
	}

	@Override
	public void rotate(float degree)
	{
	}

	@Override
	public void scale(float scale)
	{
	}

	@Override
	public void translate(float x, float y)
	{
	}

	private int getRectangleHeight(RectF bounds)
	{
		// Adds two border widths scaled by density: at density 2 that is +16 px.
		return (int) (bounds.height() + density * (2 * BLACK_BORDER_SIZE));
	}

	private int getRectangleWidth(RectF bounds)
	{
		return (int) (bounds.width() + density * (2 * BLACK_BORDER_SIZE));
	}

	private void buildTextShape()
	{
		// The text branch uses a square of side √area centred on the position. At 4096 px² the
		// side is 64, so the bounds extend ±32.
		float size = (float) Math.sqrt(maxAreaInPixels);
		float left = coordinates.getX() - size / 2;
		float right = coordinates.getX() + size / 2;
		float top = coordinates.getY() - size / 2;
		float bottom = coordinates.getY() + size / 2;
		bounds = new RectF(left, top, right, bottom);
		buildBackground(bounds);

		// Continuing the example at density 2: the rectangle height is 64 + 16 = 80, so the offset
		// is 80 / 2 × -0.8 = -32.
		float offset = getRectangleHeight(bounds) / 2.0f * LABEL_OFFSET_FACTOR;
		OpenGLShape text = shapeFactory.newText(textFont, userName, this, offset, LOW_SCALE, HIGH_SCALE);
		// The label is registered as a non-marker shape, while the photo uses the marker list.
		addShape(text);
		shapes.add(text);
	}

	private void buildImageShape()
	{
		PointF center = new PointF(coordinates.getX(), coordinates.getY());
		// At density 2 the image offset is -6 - 30 - 8 = -44. That is one scaled border width
		// beyond the background's -36.
		float yOffset = SHAPE_OFFSET * density + -TRIANGLE_HEIGHT - BLACK_BORDER_SIZE * density;
		ImageOpenGLShape image = (ImageOpenGLShape) shapeFactory.createNotScalableBottomAnchorImage(imageName, center, maxAreaInPixels, yOffset);
		// The background is sized from the capped image bounds.
		bounds = image.getBounds();
		buildBackground(bounds);

		addMarkerShape(image);
		shapes.add(image);
	}

	private void buildBackground(RectF bounds)
	{
		PointF center = new PointF(coordinates.getX(), coordinates.getY());
		// The corner radius is 20% of the padded width.
		float radius = getRectangleWidth(bounds) * RADIUS_FACTOR;
		float yOffset = SHAPE_OFFSET * density + -TRIANGLE_HEIGHT;
		OpenGLShape roundRect = shapeFactory.newBottomAnchoredRoundedRectangle(center, getRectangleHeight(bounds), getRectangleWidth(bounds), radius, fillColor, yOffset);
		addShape(roundRect);
		shapes.add(roundRect);

		// The triangle's offset skips TRIANGLE_HEIGHT: at density 2 it is -6 - 8 = -14.
		yOffset = SHAPE_OFFSET * density + -BLACK_BORDER_SIZE * density;
		OpenGLShape triangleShape = shapeFactory.createNonScalableBottomTriangle(center, TRIANGLE_HEIGHT, SOUTH_DIRECTION, fillColor, false, yOffset);
		addShape(triangleShape);
		shapes.add(triangleShape);
	}
}
