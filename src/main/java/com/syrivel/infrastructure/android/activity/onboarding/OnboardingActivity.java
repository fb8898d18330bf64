package com.syrivel.infrastructure.android.activity.onboarding;

import android.animation.Animator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.startup.StartupImageFragment;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenActivity;
import com.syrivel.infrastructure.android.activity.startup.StartupScreenFragmentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Onboarding Activity used to display splash screen and onboarding images if they exist.
 */
public class OnboardingActivity extends StartupScreenActivity implements ViewTreeObserver.OnGlobalLayoutListener {

  private final String ON_BOARDING_PAGE = "onBoardingPage";
  private static final String KEY_ONBOARDING_PAGES_SHOWN = "onboardingPagesShown";
  /* Whether this activity instance includes the onboarding pages, kept across recreation */
  private boolean onboardingPagesShown;

  private View splashTimeoutProgress;
  private View navigatorBar;
  private ViewPager viewPager;
  private TabLayout navigatorDots;
  /* The get started button is a different button with some string because on the last page
   * we have the big get started button */
  private Button buttonNext;
  private Button buttonGetStarted;
  private View.OnClickListener buttonNextClickListener;
  /* Index of the previously selected page */
  private int prevoiusPageIndex = 0;
  private boolean stopSplashScreenAnimation;
  private String[] splashScreenImagePath = new String[0];

  private SectionsPagerAdapter viewPagerAdapter;
  private Runnable viewPagerDelayedNextPage;

  public static final String KEY_ONBOARDING_WAS_DISPLAYED = "ONBOARDING_DISPLAYED";
  public static final String KEY_HOME_WAS_DISPLAYED = "HOME_DISPLAYED";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is built before any layout is set because its constructor fills
    // splashScreenImagePath and marks onboarding as displayed. With zero pages the activity
    // finishes without inflating anything.
    onboardingPagesShown = savedInstanceState != null
        && savedInstanceState.getBoolean(KEY_ONBOARDING_PAGES_SHOWN);
    viewPagerAdapter = new SectionsPagerAdapter(this.getSupportFragmentManager());
    if (viewPagerAdapter.getCount() == 0) {
      finish();
    } else {
      setContentView(R.layout.onboarding_activity);
      splashTimeoutProgress = findViewById(R.id.onboarding_progress);
      setupViewPager();
      setupNavigationBar();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(KEY_ONBOARDING_PAGES_SHOWN, onboardingPagesShown);
  }

  /**
   * Gives the viewPager its specific behavior.
   */
  private void setupViewPager() {
    // Kept in a field so removeCallbacks in updateAppearance cancels this same instance.
    viewPagerDelayedNextPage = () -> nextPage();
    viewPager = findViewById(R.id.onboarding_activity_pager);
    viewPager.setAdapter(viewPagerAdapter);
    // onPageSelected runs updateAppearance before storing the new index, so during that update
    // prevoiusPageIndex still holds the page being left.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        updateAppearance();
        /* Remembered so the next update knows which page we came from */
        prevoiusPageIndex = position;
        sendOpenOnboardingPageStats(position);
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });
    // The first updateAppearance waits for layout because the progress animation is sized from
    // viewPager.getWidth(), which is 0 before layout.
    viewPager.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  private void sendOpenOnboardingPageStats(int position) {
    // Splash pages send nothing. Onboarding pages are numbered from 0 after the splash images:
    // with 2 splash images, position 3 sends "onBoardingPage1".
    if (position >= 0) {
      /* When we are on onboarding pages */
      if (position > splashScreenImagePath.length - 1) {
        /* Gets the correct number of onboarding page to send relative to the number of splash screen
         * images */
        String newPage =
            ON_BOARDING_PAGE + String.valueOf(position - splashScreenImagePath.length);
        StatisticSender.send(getApplicationContext(), EventStatType.OPEN_INTERNAL_PAGE, "Application", newPage, "");
      }
    }
  }

  /**
   * Makes sure to call updateAppearance only when view is fully available.
   */
  @Override
  public void onGlobalLayout() {
    // Removed first so this runs once. Otherwise every later layout pass would restart the timer
    // and the animation.
    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    updateAppearance();
  }

  /**
   * Gets all the components from the navigation bar and gives them their specific behavior.
   */
  private void setupNavigationBar() {
    // Needs viewPager to be set, so setupViewPager must run before this.
    createDots();
    navigatorBar = findViewById(R.id.onboarding_activity_navigator);
    /* the navigator is hidden until the last image has been displayed */
    navigatorBar.setVisibility(View.GONE);
    buttonNext = findViewById(R.id.onboarding_activity_navigator_end_label);
    buttonNext.setText(ResourceUtils.INSTANCE.getLocalizedString("onboarding_navigator_bar_button"));

    // buttonNext only gets this listener in updateAppearance. On the last page it has none, and
    // only buttonGetStarted advances, which finishes.
    buttonNextClickListener = v -> nextPage();

    buttonGetStarted = findViewById(R.id.onboarding_activity_button);
    buttonGetStarted.setText(ResourceUtils.INSTANCE.getLocalizedString("onboarding_get_started_button"));
    buttonGetStarted.setOnClickListener(buttonNextClickListener);
  }

  /**
   * The dots are in a TabLayout and need to be bound to the viewPager. Disabling swipe is
   * done manually here.
   */
  private void createDots() {
    navigatorDots = findViewById(R.id.onboarding_activity_navigator_tabs);
    navigatorDots.setupWithViewPager(viewPager);
    // The cast assumes the TabLayout's first child is the strip holding one view per tab.
    LinearLayout tabLayout = (LinearLayout) navigatorDots.getChildAt(0);
    /*
     * Disables swipe to forward or back.
     */
    for (int i = 0; i < tabLayout.getChildCount(); i++) {
      View tabView = tabLayout.getChildAt(i);

      tabView.setOnTouchListener(getDisableSwipeHandler());
    }
  }

  /**
   * Creates a touch handler that prevents swipe and back of viewPager.
   * @return OnTouchListener
   */
  private View.OnTouchListener getDisableSwipeHandler() {
    return new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch keeps taps on a dot from changing the page.
        return true;
      }
    };
  }

  /**
   * show the next page in viewPager.
   */
  private void nextPage() {
    // Advancing past the last page ends the activity.
    if (viewPager.getCurrentItem() + 1 < viewPagerAdapter.getCount()) {
      viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    } else {
      finish();
    }
  }

  /**
   * Updates the button bar and the splash screen progress bar for the current page.
   */
  private void updateAppearance() {
    int currentItem = viewPager.getCurrentItem();

    /* Button bar */
    final boolean isLastImage = currentItem == viewPagerAdapter.getCount() - 1;

    if (isLastImage) { // Show get started button
      buttonNext.setOnClickListener(null);
      navigatorDots.setVisibility(View.GONE);
      crossfade(buttonNext, buttonGetStarted);

    } else { // Show next button
      buttonNext.setOnClickListener(buttonNextClickListener);
      // The crossfade back is only needed when leaving the last page, where buttonNext was faded
      // out. Elsewhere a direct visibility switch is enough.
      if (prevoiusPageIndex == viewPagerAdapter.getCount() - 1) {
        // Show next button with dots
        navigatorDots.setVisibility(View.VISIBLE);
        crossfade(buttonGetStarted, buttonNext);
      } else {
        // crossfade restores alpha to 1 on the faded-out view, so showing it directly here is not
        // left transparent.
        buttonGetStarted.setVisibility(View.GONE);
        buttonNext.setVisibility(View.VISIBLE);
      }
    }

    /* Progress bar for timeout on splash-screen */
    viewPager.removeCallbacks(viewPagerDelayedNextPage);
    // The flag is one-way: once past the splash images, the timer and progress bar never come
    // back, even when returning to an earlier page.
    if (!stopSplashScreenAnimation) {
      if (viewPagerAdapter.afterSplashScreen(currentItem)) {
        /*
         * We are done with the splash screen images
         * Make navigation bar visible (which contains the progress bar).
         */
        stopSplashScreenAnimation = true;
        splashTimeoutProgress.setVisibility(View.GONE);
        navigatorBar.setVisibility(View.VISIBLE);
      } else {

        int interval = viewPagerAdapter.getSplashScreenInterval(currentItem);
        // An interval of 0 starts neither the progress animation nor the auto-advance.
        if (interval != 0) {
          ResizeViewWidthAnimation animation =
              new ResizeViewWidthAnimation(splashTimeoutProgress, viewPager.getWidth());
          animation.setDuration(interval);
          splashTimeoutProgress.startAnimation(animation);
          /*
           * move on to the next page once the interval has elapsed
           */
          viewPager.postDelayed(viewPagerDelayedNextPage, interval);
        }
      }
    }
  }

  /**
   * Animates the transition from one view to another with a simple alpha crossfade.
   * @param from The {@link View} to fade out.
   * @param to The {@link View} to fade in.
   */
  private void crossfade(final View from, final View to) {
    from.animate()
        .alpha(0f)
        .setDuration(getResources().getInteger(R.integer.onboarding_fadeout_interval_ms))
        .setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationEnd(Animator animation) {
            from.setVisibility(View.GONE);
            from.setAlpha(1f);
          }

          @Override
          public void onAnimationCancel(Animator arg0) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }

          @Override
          public void onAnimationStart(Animator animation) {

          }
        });
    // The listener is cleared on the incoming view. A listener left from an earlier crossfade,
    // where this view faded out, would otherwise hide it again when the fade-in ends.
    to.setVisibility(View.VISIBLE);
    to.setAlpha(0f);
    to.animate()
        .alpha(1f)
        .setDuration(getResources().getInteger(R.integer.onboarding_fadein_interval_ms))
        .setListener(null);
  }

  /**
   * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one
   * of the sections/tabs/pages.
   */
  private class SectionsPagerAdapter extends FragmentPagerAdapter {

    private String[] onboardingImages;
    /* image intervals are only set for the splash screen*/
    private int[] splashScreenImageIntervalMillis = new int[0];
    private int maxPageCount;

    SectionsPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
      // Without a current edition the splash list stays an empty array, so there are only
      // onboarding pages.
      if (ContainerCore.INSTANCE.hasCurrentEdition()) {
        initSplashScreens();
      }
      initOnBoardingScreens();
      // The count is fixed at construction. getItem relies on both arrays keeping these lengths.
      maxPageCount = splashScreenImagePath.length + onboardingImages.length;
    }

    private void initSplashScreens() {
      ConfigFileParser configFileParser = new ConfigFileParser(getBaseContext());
      LinkedHashMap<String, Integer> imageNameToTimeout = configFileParser.getImageNamesAndIntervals();
      LinkedHashMap<String, Integer> randomImageNameToTimeout = configFileParser.getImageNamesAndIntervalsRandom();
      // If there is a fixed image list containing random images,
      // we add only 1 random picture to the image list.
      if (randomImageNameToTimeout.size() > 0) {
        Random rand = new Random();
        int pickImageIndex = rand.nextInt(randomImageNameToTimeout.size());
        List<String> randomImagesList = new ArrayList<String>(randomImageNameToTimeout.keySet());
        String pickedImageName = randomImagesList.get(pickImageIndex);
        imageNameToTimeout.put(pickedImageName, randomImageNameToTimeout.get(pickedImageName));
      }

      // Both arrays are parallel, in map insertion order. Unboxing a null interval would throw a
      // NullPointerException.
      splashScreenImagePath = new String[imageNameToTimeout.size()];
      splashScreenImageIntervalMillis = new int[splashScreenImagePath.length];
      if (splashScreenImagePath.length != 0) {
        /* there are splash screen images */
        int i = 0;
        for (Map.Entry<String, Integer> entry : imageNameToTimeout.entrySet()) {
          splashScreenImagePath[i] = entry.getKey();
          splashScreenImageIntervalMillis[i] = (entry.getValue()).intValue();
          i++;
        }
        StatisticSender.send(OnboardingActivity.this, EventStatType.VIEW_SPLASH_SCREEN,
            EventStatType.VIEW_SPLASH_SCREEN.getType());
      }
    }

    private void initOnBoardingScreens() {
      // The flag is set as soon as the adapter is built, before any page is seen. Any later
      // construction gets no onboarding pages, unless it recreates an activity that showed them.
      if (EditionPreferences.INSTANCE.getOnBoardingDisplayed() && !onboardingPagesShown) {
        onboardingImages = new String[0];
      } else {
        EditionPreferences.INSTANCE.setOnBoardingDisplayed(true);
        onboardingPagesShown = true;
        EditionPackageResources packageResources =
                EditionPackageResources.Companion.getInstance();
        String stringImageUrl = packageResources.getOnboardingImages();
        // One page per comma-separated entry: "a.png,b.png" gives 2 pages.
        onboardingImages = stringImageUrl.isEmpty() ? new String[0] : stringImageUrl.split(",");
      }
    }

    // splashScreenImage.length = splashScreenImageIntervalMillis.length
    int getSplashScreenInterval(int position) {
      // Out-of-range positions, including all onboarding pages, report 0, meaning no timer.
      if (position >= 0 && position < splashScreenImageIntervalMillis.length) {
        return splashScreenImageIntervalMillis[position];
      } else {
        return 0;
      }
    }

    /*
     * Checking whether we passed the splash screen
     */
    boolean afterSplashScreen(int position) {
      // With no splash images, every position counts as after the splash screen.
      return position >= splashScreenImageIntervalMillis.length;
    }

    @Override
    public StartupImageFragment getItem(int position) {
      StartupImageFragment imageFragment;
      if (position >= 0 && position < splashScreenImagePath.length) { // For splash screen images
        imageFragment = StartupScreenFragmentFactory.newFragment(FileImageFragment.class, R.layout.onboarding_static_image,
                splashScreenImagePath[position]);
      } else { // For onboarding pages
        // Onboarding indexes are offset by the splash count: with 2 splash images, position 2
        // shows onboardingImages[0].
        imageFragment =
                StartupScreenFragmentFactory.newFragment(
                    FileImageFragment.class,
                    R.layout.onboarding_static_image, onboardingImages[position - splashScreenImagePath.length]);
      }
      return imageFragment;
    }

    @Override
    public int getCount() {
      return maxPageCount;
    }
  }
}
