/*
 * Builds a start-up screen page: it inflates the layout whose id is in its arguments, lets a
 * subclass put an image into the view with id onboarding_image, and samples that image for a
 * darker status bar color. The color is computed once while the view is created and kept in a
 * field. onResume applies it to the activity window only while the user-visible hint is set.
 * setUserVisibleHint calls onResume again when the page becomes visible after it has already
 * resumed.
 */
package com.syrivel.infrastructure.android.activity.startup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.syrivel.android.R;

public abstract class StartupImageFragment extends Fragment {

    /**
     * Set during onCreateView and read by onResume; stays 0 (fully transparent) when the layout
     * has no onboarding_image view or no bitmap could be sampled.
     */
    private int colorForStatusBar;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without this call, a page that becomes visible after it was resumed would keep the
        // status bar color of the page shown before it.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            getActivity().getWindow().setStatusBarColor(getColorForStatusBar());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments holding FRAGMENT_RES_ID, as StartupScreenFragmentFactory sets them;
        // the view is inflated unattached because the fragment manager attaches it to the
        // container.
        View view = inflater.inflate(getArguments().getInt(StartupScreenFragmentFactory.FRAGMENT_RES_ID), container, false);
        initImage(view);
        return view;
    }

    private void initImage(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.onboarding_image);
        if (imageView != null) {
            // The image must be set before the color is sampled, so setImageDrawable has to fill
            // the view synchronously.
            setImageDrawable(imageView);
            initColorForStatusBar(imageView);
        }
    }

    private void initColorForStatusBar(ImageView imageView) {
        colorForStatusBar = createColorForStatusBar(imageView);
    }

    private int getColorForStatusBar() {
        return colorForStatusBar;
    }

    // Averages three pixels near the top edge of the image and darkens the result.
    private static int createColorForStatusBar(ImageView imageView) {
        // Precondition: setImageDrawable leaves either no drawable or a BitmapDrawable on the
        // view, because of this cast.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();

            if (bitmap != null) {
                Matrix invMatrix = new Matrix();
                // The sample positions are treated as view coordinates and mapped back through the
                // inverse image matrix into bitmap coordinates; for a 1000-px-wide bitmap they
                // start as x = 100, 500 and 999 at y = 2.
                imageView.getImageMatrix().invert(invMatrix);
                int[] points = {bitmap.getWidth() / 10, bitmap.getWidth() / 2, bitmap.getWidth() - 1};
                int[] colors = {0, 0, 0};
                for (int i = 0; i < 3; i++) {
                    float[] imgPoints = {points[i], 2};
                    invMatrix.mapPoints(imgPoints);

                    int color = bitmap.getPixel((int) imgPoints[0], (int) imgPoints[1]);

                    colors[0] += Color.red(color);
                    colors[1] += Color.green(color);
                    colors[2] += Color.blue(color);
                }

                // Integer averages per channel, so reds of 30, 60 and 90 give 60; lightness is
                // then scaled by 0.75, so 0.8 becomes 0.6 while hue and saturation are kept.
                int finalColor = Color.rgb(colors[0] / 3, colors[1] / 3, colors[2] / 3);
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(finalColor, hsl);
                hsl[2] = hsl[2] * 0.75f;

                return ColorUtils.HSLToColor(hsl);
            }
        }

        return 0;
    }

    /**
     * Called from onCreateView before the status bar color is sampled; the factory stores the
     * image under IMAGE_RES_ID in the arguments.
     */
    protected abstract void setImageDrawable(ImageView imageView);
}
