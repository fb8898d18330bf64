/*
 * Shows the drawable resource id given in the fragment's "imageRes" argument, and substitutes the
 * app icon when that argument is -1.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.activity.startup.StartupImageFragment;

/**
 * Startup fragment showing an image resource, falling back to the app icon.
 */
public class ResourceImageFragment extends StartupImageFragment {

  @Override
  protected void setImageDrawable(ImageView imageView) {
    int imageResource = getArguments().getInt("imageRes");
    if (imageResource == -1) {
      imageResource = R.drawable.icon;
    }
    imageView.setImageResource(imageResource);
    // FIT_XY scales width and height independently, so the image fills the view without keeping
    // its aspect ratio.
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
  }
}
