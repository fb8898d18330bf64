/*
 * Shows a full-page advertisement image and controls how the user leaves it, with the behaviour
 * read from intent extras. onCreate first wires the click listeners. It then hands this activity
 * to a FullPageAdPresenter twice, as service and as view, and asks the presenter to display the
 * exhibitor ad. When the "closeDelay" extra is positive, a linear progress animation runs, and its
 * end moves the presenter to the next page. The animation is skipped if it was cancelled or if the
 * close button already moved on. View, click and close statistics carry the purchased promo id.
 * The ad bitmap is released in onPause and reloaded from its hashed file name in onResume.
 */
package com.syrivel.android.fullpagead.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentActivity;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class FullPageAdActivity extends AbstractFragmentActivity implements FullPageAdvertisementService,FullPageAdView {

	/**
	 * Intent extra key: when true and no close delay is set, tapping the ad moves to the next page
	 * instead of being handled as an ad click.
	 */
	public static final String FLAG_CLOSE_ON_CLICK = "intent-flag-close-on-clicked";

	private FullPageAdPresenter fullPageAdPresenter;
	private ImageView ad;
	private ImageView closeButton;
	private ObjectAnimator progressTimer;
	private Bitmap currentBitmap;
	private String currentBitmapName;

	/**
	 * Set by the close button so that the timer end and a close-on-click tap do not call
	 * goToNextPage a second time.
	 */
	private boolean isClosedFrombtn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullpagead);
		ad = (ImageView) findViewById(R.id.advertisementPage);
		closeButton = (ImageView) findViewById(R.id.close_button);
		ProgressBar timerProgress = (ProgressBar) findViewById(R.id.full_page_ad_progress);

		// Listeners read fullPageAdPresenter only when clicked, so wiring them before the
		// presenter exists is fine.
		initListener();

		ImageResourceProvider imageResourceProvider = PluginFactory.createImageResourceProviderFactory()
				.createFullPageAdResourceProvider(new DisplayContextProviderFactory().createScreenContext(this), this);
		fullPageAdPresenter = new FullPageAdPresenter(this, this, imageResourceProvider);
		fullPageAdPresenter.displayExhibitorAd();

		// With a delay, e.g. closeDelay 5000, progress goes 0 to 100 over 5000 ms. The close
		// button shows only if the resource string "add_btn_close_to_fpa_with_delay" equals "true"
		// ignoring case.
		if(getCloseDelay()>0){
		    if(ResourceUtils.INSTANCE.getString("add_btn_close_to_fpa_with_delay").equalsIgnoreCase("true")){
                closeButton.setVisibility(View.VISIBLE);
            }
            else{
                closeButton.setVisibility(View.INVISIBLE);
            }
			timerProgress.setVisibility(View.VISIBLE);
			progressTimer = ObjectAnimator.ofInt(timerProgress, "progress", 0, 100);
			progressTimer.setDuration(getCloseDelay());
			progressTimer.setInterpolator(new LinearInterpolator());
			progressTimer.addListener(new Animator.AnimatorListener() {

				// onDestroy cancels the animator, and cancel() also fires onAnimationEnd, so this
				// flag keeps a cancelled timer from navigating.
				private boolean canceled;
				@Override
				public void onAnimationStart(Animator animation) {
					//do nothing.
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				    if(!canceled && !isClosedFrombtn){
                        fullPageAdPresenter.goToNextPage();
                    }

				}

				@Override
				public void onAnimationCancel(Animator animation) {
					canceled = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					//do nothing.
				}
			});

			progressTimer.start();
		} else {
			closeButton.setVisibility(View.VISIBLE);
			timerProgress.setVisibility(View.INVISIBLE);
		}

		// Sent on every onCreate, so a recreated activity counts another view.
		sendViewStat();
	}
	
    @Override
	public void onBackPressed() {
		// The back key moves on only when no timer was created (closeDelay <= 0). While a delayed
		// ad is showing, back is ignored because super is never called.
		if(progressTimer == null) {
            fullPageAdPresenter.goToNextPage();
        }
	}

	public void loadAd(Bitmap bitmap) {
		ad.setImageBitmap(bitmap);
	}

	@Override
	public int getExhibitorId() {
		Intent intent = getIntent();
		return intent.getIntExtra("exhibitorId", 0);
	}


	@Override
	public int getPromoID() {
		Intent intent = getIntent();
		return intent.getIntExtra("promoslotid", 0);
	}

	@Override
    public int getPurchasedPromoID() {
        Intent intent = getIntent();
        return intent.getIntExtra("purchasedPromoID", 0);
	}

	@Override
	public int getCloseDelay() {
		Intent intent = getIntent();
		// Used directly as the animator duration in milliseconds; a missing extra gives 0, which
		// means no timer and an immediately visible close button.
		return intent.getIntExtra("closeDelay", 0);
	}
	

	@Override
	public void goToExhibitorPage(int exhibitorId) {
	    // Broadcast on the application context with "fromAd" set, then counted as an ad click.
	    Intent intent = NavigationIntentFactory.buildStickyGoToPageIntent(getApplicationContext(), SmartActionType.OPEN_EXHIBITOR.action(),String.valueOf(exhibitorId));
        intent.putExtra("fromAd", true);
        getApplicationContext().sendBroadcast(intent);
        sendClickStat();
	}

	/**
	 * All three stat senders use the application's current page id and the purchased promo id as
	 * text, e.g. "0" when the extra is absent.
	 */
	private void sendCloseStat() {
		String pageName = getATouchApplication().getCurrentPageId();
		StatisticSender.send(this, EventStatType.CLOSE_FPA, pageName, String.valueOf(getPurchasedPromoID()));
	}

	private void sendClickStat() {
		String pageName = getATouchApplication().getCurrentPageId();
		StatisticSender.send(this, EventStatType.CLICK_FPA, pageName, String.valueOf(getPurchasedPromoID()));
	}

	private void sendViewStat() {
		String pageName = getATouchApplication().getCurrentPageId();
		StatisticSender.send(this, EventStatType.VIEW_FPA, pageName, String.valueOf(getPurchasedPromoID()));
	}

	@Override
	public void goToNextPage(String pageKey, int eventMenuID) {
		// pageKey and eventMenuID are not used; the decorated intent carried in the extras runs if
		// present, otherwise the activity just finishes.
		DecoratedIntent decoratedIntent = getDecoratedIntent();
		if(decoratedIntent != null){
			decoratedIntent.processIntent(this);
		}else{
			finish();
		}
	}

	@Override
	public void close() {
		// The bitmap itself is recycled in onPause
        currentBitmap=null;
        finish();
	}

	
	@Override
	public String getSmartAction() {
		Intent intent = getIntent();
		return intent.getStringExtra("smartAction");
	}


	@Override
	public void executeSmartAction(String action) {
		Intent intent = NavigationIntentFactory.newSmartActionIntent(action, this);
		intent.putExtra("fromAd",true);
		sendBroadcast(intent);
	}

	@Override
	public void setAdImage(ImageResource imageResource) throws UnableToLoadImageException {
		// A null bitmap and an OutOfMemoryError while loading both surface as
		// UnableToLoadImageException.
		try {
			Bitmap adBitmap = loadExhibitorAd(imageResource.getImagePath());
			if (adBitmap == null) {
				throw new UnableToLoadImageException();
			}
			loadAd(adBitmap);
		} catch (OutOfMemoryError ooe) {
			throw new UnableToLoadImageException();
		}
	}

	@Override
	public String getNextPageName() {
		Intent intent = getIntent();
		return intent.getStringExtra("nextPage");
	}

	private void onFullPageAdClick() {
		Intent intent = getIntent();
		ImageView imageView = (ImageView) findViewById(R.id.advertisementPage);
		
		// With a delay, the image gets no listener, so only the timer or the close button can
		// dismiss the ad.
		if (getCloseDelay() > 0) {
            // Do not set any click listener
            // We only respect close button delay for hiding advertisement.
        }
		else if(intent.getBooleanExtra(FLAG_CLOSE_ON_CLICK,false)){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isClosedFrombtn) {
                        fullPageAdPresenter.goToNextPage();
                    }
				}
			});
		}
		else{
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Otherwise the tap is passed to the presenter and counted as a click.
					fullPageAdPresenter.handleFullPageAdClick();
					sendClickStat();
				}
			});
		}
	}
	
	private DecoratedIntent getDecoratedIntent(){
		// Returns null when the extra is missing, which makes goToNextPage fall back to finish().
		return getIntent().getParcelableExtra("DECORATE_INTENT_KEY");
	}

	private void onCloseAdButtonClick() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullPageAdPresenter.goToNextPage();
				// The flag is set right after navigation so that the pending timer end and ad taps
				// are ignored afterwards.
				isClosedFrombtn = true;
				sendCloseStat();
			}
		});
	}

	private void initListener() {
		onFullPageAdClick();
		onCloseAdButtonClick();
	}

	public Bitmap loadExhibitorAd(String bitmapPath) {
		// The file is looked up under "file_resources" by the MD5 hash of the image path. The hash
		// is kept so that onResume can reload the same file.
		currentBitmapName = HashUtil.hashMD5(bitmapPath);
		currentBitmap = BitmapLoader.loadFromReleaseDirectory(this, FileUtil.concatFileName("file_resources", currentBitmapName));
		return currentBitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when an image was loaded before and onPause released it.
		if (currentBitmapName != null && currentBitmap == null) {
			currentBitmap = BitmapLoader.loadFromReleaseDirectory(FullPageAdActivity.this, FileUtil.concatFileName("file_resources", currentBitmapName));
			loadAd(currentBitmap);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frees the bitmap memory while the activity is paused and clears the image view so it no
		// longer shows that bitmap.
		if(currentBitmap != null){
			currentBitmap.recycle();
			currentBitmap = null;
			loadAd(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a pending timer from navigating after destruction, through the canceled
		// flag in the listener.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		super.onDestroy();
	}
}
