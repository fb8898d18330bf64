/*
 * Builds one tappable grid cell: an icon loaded by Glide from a released resource path named by
 * the item's "ressourceId" attribute, with the item's "title" attribute as its label. When the
 * icon finishes loading, its alpha mask is kept, and while the cell is marked pressed,
 * dispatchDraw paints that mask blurred in the shadow colour behind the icon before the children
 * draw. highlight, darken and cleanCell toggle the pressed flag and invalidate the view. The
 * constructor must inflate the layout before looking up the icon view, since buildIcon loads into
 * it.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.RenderAsClickableBehaviour;
import com.syrivel.infrastructure.android.view.utils.StyleUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class GridCellView extends LinearLayout implements IView<View> {

    /**
     * Alpha-only copy of the loaded icon. It stays null until the Glide load succeeds, and while
     * it is null no shadow is drawn.
     */
    private Bitmap drawnArea;

    protected ViewGroup viewGroup;
    /**
     * Pressed flag read by dispatchDraw to decide whether the shadow is painted.
     */
    private boolean isBeingPressed;
    private Paint shadowPaint;

    private ImageView icon;
    private String imageUri;

    public GridCellView(final Context context, final XMLNode item) {
        this(context, item, null);
        this.isBeingPressed = false;
    }

    public GridCellView(final Context context, final XMLNode item, final AttributeSet attrs) {
        this(context, item, attrs, R.attr.gridCellViewStyle);
    }

    public GridCellView(final Context context, final XMLNode item, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);

        // Lets the cell's drawable state, such as pressed, follow the states of its children.
        setAddStatesFromChildren(true);

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself (attach true), so the findViewById calls below find the
        // icon and title views.
        layoutInflater.inflate(getLayout(), this, true);
        // Weight 1 inside a TableRow spreads the cells evenly across the row width.
        setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        // Orientation and gravity come from the styled attributes, falling back to vertical and
        // centred.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridCellView, defStyle, 0);
        setOrientation(a.getInt(R.styleable.GridCellView_android_orientation, VERTICAL));
        setGravity(a.getInt(R.styleable.GridCellView_android_gravity, Gravity.CENTER));
        a.recycle();

        icon = (ImageView) findViewById(R.id.icon);

        buildIcon(context, item);
        buildTitle(context, item, (TextView) findViewById(R.id.iconTitle));

        setBackgroundResource(0);

        setupShadow(context);
    }

    /**
     * Subclasses can override this to inflate a different layout, but it must still contain the
     * icon and iconTitle ids that the constructor looks up.
     */
    protected int getLayout() {
        return R.layout.grid_cell_view;
    }

    private void setupShadow(final Context context) {
        int igridCellShadowColor = StyleUtils.getColorFromXmlStyles(com.syrivel.android.R.style.GridCellView, context.getResources());
        // A zero colour from the style means none was found there, so the edition's tone 6 is used
        // instead.
        if (igridCellShadowColor == 0) {
            EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
            igridCellShadowColor = resources.getTone6();
        }

        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(igridCellShadowColor);

        // The blur radius comes from a dimension resource. NORMAL blurs both inside and outside
        // the mask edge, giving a soft halo around the icon's shape.
        this.shadowPaint.setMaskFilter(new BlurMaskFilter(
                context.getResources().getDimension(R.dimen.gridCellView_background_blur),
                BlurMaskFilter.Blur.NORMAL));
    }

    private ImageView buildIcon(final Context context, final XMLNode item) {
        this.imageUri = item.getAttribute("ressourceId");

        // The path is the resolution folder joined with the resource id, then mapped to its
        // released file location.
        Glide.with(context)
                .load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(ResourceUtils.INSTANCE
                        .getResolutionPathWithTrailingSlash(), imageUri)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and drawnArea stays
                        // null.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Keeps only the alpha channel, so the shadow takes the icon's shape but
                        // the paint's colour. Returning false lets Glide still set the drawable on
                        // the icon.
                        drawnArea = drawableToBitmap(resource).extractAlpha();
                        return false;
                    }
                })
                .into(icon);
        return icon;
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one. Otherwise it rasterises the drawable
     * at its intrinsic size, or onto a 1x1 bitmap when either dimension is zero or negative (e.g.
     * a colour drawable reporting -1).
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        final Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, otherwise the drawable would paint at whatever bounds it
        // had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private TextView buildTitle(final Context context, final XMLNode item, final TextView title) {
        title.setText(item.getAttribute("title"));
        return title;
    }

    @Override
    public void addTo(final IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(final IViewBehavior<View> strategy, XMLNode item) {
        strategy.apply(this, item);

        // For the clickable behaviour only, the background is reset to none after the behaviour
        // has run.
        if (strategy instanceof RenderAsClickableBehaviour) {
            setBackgroundResource(0);
        }
    }

    @Override
    public void register(final ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (drawnArea != null && isBeingPressed) {
            // Drawn at the icon's position before super.dispatchDraw, so the children, including
            // the icon, paint over the shadow.
            canvas.drawBitmap(drawnArea, icon.getLeft(), icon.getTop(), shadowPaint);
        }

        super.dispatchDraw(canvas);
    }

    public void cleanCell() {
        // Invalidates only when the flag was set, so cells that were not pressed are not redrawn.
        if (isBeingPressed) {
            isBeingPressed = false;
            invalidate();
        }
    }

    public void highlight() {
        this.isBeingPressed = true;

        invalidate();
    }

    public void darken() {
        // Clears the pressed flag unconditionally and redraws the cell without the shadow.
        this.isBeingPressed = false;

        invalidate();
    }

}
