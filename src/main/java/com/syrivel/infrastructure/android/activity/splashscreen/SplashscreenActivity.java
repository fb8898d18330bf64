/*
 * Plays a sequence of splash images passed in the launching intent as JSON, each shown for its
 * delay while a progress bar advances, then finishes with RESULT_OK. A background thread walks the
 * list: for each entry it asks the full-page ad image provider for the image, loads the bitmap
 * from the release directory and posts it to the UI thread, then steps the progress bar. The
 * current bitmap is freed in onPause and reloaded in onResume from its stored file name. Back is
 * ignored while the sequence is playing.
 */
package com.syrivel.infrastructure.android.activity.splashscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.syrivel.android.R;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.fullpagead.view.UnableToLoadImageException;
import com.syrivel.android.imageprovider.singleresolution.domain.NullImageQueryResult;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SplashscreenActivity extends AppCompatActivity {
    ImageResourceProvider imageProvider;
    /**
     * Starts empty so that a missing or bad intent extra leaves nothing to play.
     */
    private List<Splashscreen> splashscreens = new ArrayList<>();
    private ImageView mImageView;
    private ProgressBar mProgress;
    /**
     * Set by the worker thread for the length of the sequence; onBackPressed reads it.
     */
    private Boolean showingScreens = false;
    private Bitmap currentBitmap;
    /**
     * MD5 of the image path, kept so onResume can reload the bitmap after onPause has freed it.
     */
    private String currentBitmapName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageProvider = PluginFactory.createImageResourceProviderFactory().createFullPageAdResourceProvider(
                (new DisplayContextProviderFactory()).createScreenContext(this), this);

        Intent intent = getIntent();
        try {
            Gson gson = new Gson();
            String splashcreensData = intent.getStringExtra("splashcreensData");
            // With no extra, Gson returns null and Arrays.asList throws NullPointerException; the
            // catch keeps the empty list, so the thread finishes at once.
            splashscreens = Arrays.asList(gson.fromJson(splashcreensData, Splashscreen[].class));
        } catch (NullPointerException e) {
            Timber.e(e);
        }
        // The sum of the delays sets the bar maximum, and defaults to 0 when the extra is absent.
        int delaysData = intent.getIntExtra("delaysData",0);

        setContentView(R.layout.activity_splashscreen);
        mImageView = findViewById(R.id.splashImageView);
        mProgress = findViewById(R.id.splashProgressBar);
        mProgress.setMax(delaysData);
        mProgress.getProgressDrawable().setColorFilter(EditionPackageResources.Companion.getInstance().getTone6(), PorterDuff.Mode.SRC_IN);

        new Thread(() -> {
            showingScreens = true;
            for (int i=0 ; i<splashscreens.size() ; i++){
                Splashscreen splashscreen = splashscreens.get(i);
                String id = String.valueOf(splashscreen.getId());
                int delay = splashscreen.getDelay();
                displaySplash(id);
                /* progress bar */
                final int total = mProgress.getProgress() + delay;
                doWork(mProgress.getProgress(), total);
            }
            showingScreens = false;
            // Records that the splash has been shown, then returns RESULT_OK to the caller.
            EditionPreferences.INSTANCE.setSplashscreenDisplayed(true);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            setResult(RESULT_OK, new Intent());
            finish();
        }).start();

    }

    @Override
    public void onBackPressed() {
        if(showingScreens == false){
            super.onBackPressed();
        }
    }

    /**
     * Steps from t to total in 10s with 10 ms sleeps, so the progress units are about
     * milliseconds; a delay of 1000 takes 101 steps, about 1010 ms. Each update is posted to the
     * UI thread.
     */
    private void doWork(int t, int total) {
        for (int progressValue = t; progressValue <= total; progressValue += 10) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int progress = progressValue;
            runOnUiThread(() -> mProgress.setProgress(progress));
        }
    }

    private void displaySplash(String purchased_promo_id) {
        ImageResourceQueryResult imageQueryResult = imageProvider.queryAdImages(purchased_promo_id);
        // A NullImageQueryResult only logs, and the sequence goes on to the progress wait for that
        // entry.
        if (imageQueryResult instanceof NullImageQueryResult) {
            Timber.e("Unable to load Splash 1 : NullImageQueryResult");
        } else {
            imageQueryResult.applyOnSuccessfullyResult(imageResource -> {
                try {
                    setSplashImage(imageResource, purchased_promo_id);
                } catch (Exception e) {
                    Timber.e(e,"Unable to load Splash 2");
                }
            });
        }
    }


    /**
     * Runs on the worker thread: the bitmap is decoded here and only setImageBitmap is posted to
     * the UI thread. OutOfMemoryError is turned into UnableToLoadImageException, which
     * displaySplash catches and logs.
     */
    private void setSplashImage(ImageResource imageResource, String purchased_promo_id) throws UnableToLoadImageException {
        try {

            final Bitmap bitmap = loadSplashscreen(imageResource.getImagePath());

            if (bitmap == null) {
                throw new UnableToLoadImageException();
            }

            runOnUiThread(() -> mImageView.setImageBitmap(bitmap));

            // A view statistic is sent only after the bitmap has loaded, with the splash id as its
            // value.
            StatisticSender.send(this, EventStatType.VIEW_SPLASH_SCREEN, EventStatType.VIEW_SPLASH_SCREEN.getType(), purchased_promo_id);
        } catch (OutOfMemoryError oom) {
            throw new UnableToLoadImageException();
        }
    }

    /**
     * Files are stored under file_resources with the MD5 of the image path as the name; the name
     * and bitmap are kept in fields for onResume and onPause.
     */
    private Bitmap loadSplashscreen(String resourceUrl) {
        currentBitmapName = HashUtil.hashMD5(resourceUrl);
        currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources", currentBitmapName));
        return currentBitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a splash was shown and onPause has freed its bitmap.
        if (currentBitmapName != null) {
            if (currentBitmap == null) {
                this.currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources", currentBitmapName));
                if (currentBitmap != null) {
                    mImageView.setImageBitmap(currentBitmap);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the bitmap from the view before recycle so the view never draws a recycled
        // bitmap, then clears the field so onResume reloads it.
        if (currentBitmap != null) {
            mImageView.setImageBitmap(null);
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }


}
