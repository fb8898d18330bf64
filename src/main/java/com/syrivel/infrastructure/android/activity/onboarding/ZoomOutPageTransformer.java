package com.syrivel.infrastructure.android.activity.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager PageTransformer for zoom effect.
 */
class ZoomOutPageTransformer implements ViewPager.PageTransformer {

  private static final float MIN_SCALE = 0.85f;
  private static final float MIN_ALPHA = 0.5f;

  @Override
  public void transformPage(View page, float position) {
    int pageWidth = page.getWidth();
    int pageHeight = page.getHeight();

    // position is 0 for the centred page, -1 one page to the left and 1 one page to the right.
    if (position < -1) { // [-Infinity,-1)
      // This page is way off-screen to the left.
      page.setAlpha(0f);

    } else if (position <= 1) { // [-1,1]
      // Modify the default slide transition to shrink the page as well
      float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
      // Scale reaches MIN_SCALE by |position| 0.15: at 0.5 it is max(0.85, 0.5) = 0.85.
      float vertMargin = pageHeight * (1 - scaleFactor) / 2;
      float horzMargin = pageWidth * (1 - scaleFactor) / 2;
      // Shifts the shrunk page back toward the centre. For a 1000x2000 page at scale 0.85,
      // horzMargin is 75, vertMargin is 150, and the translation is 0.
      if (position < 0) {
        page.setTranslationX(horzMargin - vertMargin / 2);
      } else {
        page.setTranslationX(-horzMargin + vertMargin / 2);
      }

      // Scale the page down (between MIN_SCALE and 1)
      page.setScaleX(scaleFactor);
      page.setScaleY(scaleFactor);

      // Fade the page relative to its size.
      page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

    } else { // (1,+Infinity]
      // This page is way off-screen to the right.
      page.setAlpha(0f);
    }
  }
}
