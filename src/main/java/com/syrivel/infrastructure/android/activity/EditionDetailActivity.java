/*
 * Shows one edition, passed in the intent as a serialized Edition, and lets the user download,
 * open or delete the package for one of its branches. onCreate binds views, fills texts and
 * listeners, reads the container config to decide develop mode, picks the current branch and
 * refreshes the download, open and delete controls. A download click starts a
 * ContainerAPI.AsyncDownload whose callbacks update the progress text and end in
 * onDownloadComplete. On success that shows a check mark and then calls openEdition, which
 * initializes the edition through ContainerCore, runs the force-update step and hands over to
 * EditionLoaderActivity. While work runs, the visible progress bar acts as a busy flag: it blocks
 * branch changes and the delete dialog.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.entitylistview.items.EditionImageAdapter;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.container.retrofit.Branch;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;
import com.syrivel.infrastructure.android.service.container.ContainerConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EditionDetailActivity extends AppCompatActivity {

	/**
	 * Intent extra key; onCreate reads it with getSerializableExtra and casts the value to
	 * Edition.
	 */
	public static final String EDITION = "edition";
	/**
	 * Static, so it is shared by all instances; this class only ever sets it to true, in onResume.
	 */
	public static boolean isEditionDetailActivityFromBackground = false;

	private ProgressBar mProgressBar;
	private TextView mProgressTitle;

	/**
	 * Screen width in dp, computed in loadImageRecyclerAdapter.
	 */
	private float dpWidth;

	private Spinner selectBranchSpinner;

	private RelativeLayout branchDropDown;
	private Branch currentBranch;
	private Edition selectedEdition;

	private RecyclerView recyclerViewImage;
	private Button openEditionButton;
	private Button openButton;
	private TextView deleteButton;
	private ImageView downloadEdition;

	/**
	 * Set when the user confirms stopping a download from the back prompt. onDownloadComplete then
	 * performs the deferred back navigation once cancellation is reported, and it clears the flag
	 * in both outcomes.
	 */
	private boolean backRequested = false;

	/**
	 * True only when the container config type is "develop"; it shows the branch spinner and lets
	 * a saved branch choice override the config default.
	 */
	private boolean devMode = false;

	/**
	 * Non-null only between a download click and onDownloadComplete; onBackPressed uses it to
	 * decide whether to prompt before leaving.
	 */
	private ContainerAPI.AsyncDownload asyncDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
		// Every later step dereferences selectedEdition, so the activity needs this extra.
		selectedEdition = (Edition) intent.getSerializableExtra(EDITION);

        setContentView(R.layout.edition_detail_layout);

        openEditionButton = (Button)findViewById(R.id.btn_open_edition);
        downloadEdition = (ImageView) findViewById(R.id.btn_download);
        branchDropDown = (RelativeLayout) findViewById(R.id.develop_spinner);
        mProgressBar = (ProgressBar) findViewById(R.id.edition_progress_bar);
        mProgressTitle = (TextView) findViewById(R.id.progress_title);
		selectBranchSpinner = (Spinner) findViewById(R.id.select_branch);

        // Must run after the view lookups above and after selectedEdition is read, because it uses
        // both.
        initWidgets();

		ContainerConfig config = ContainerConfig.containerConfig(EditionDetailActivity.this);
        devMode = config.type.equals("develop");
        branchDropDown.setVisibility(devMode ? View.VISIBLE : View.GONE);

        // The spinner needs its adapter before setCurrentBranch calls setSelection.
        initBranchSelector();

		// The config branch is the default; in develop mode, a saved per-edition choice replaces
		// it only while the edition still lists that name.
		String defaultBranch = ContainerConfig.containerConfig(EditionDetailActivity.this).githubBranch;
        if (devMode) {
			String branch = ContainerPreferencesKt.getSelectedBranch(EditionDetailActivity.this, selectedEdition.getCode());
			if (branch != null && selectedEdition.branchNames().indexOf(branch) != -1) {
				defaultBranch = branch;
			}
		}
		setCurrentBranch(defaultBranch);

        loadImageRecyclerAdapter();

		// Despite its name, this call updates the controls rather than returning a value.
		isEditionBranchDownloaded();
    }

    @Override
    protected void onResume() {
    	super.onResume();
        isEditionDetailActivityFromBackground = true;
	}

	/**
	 * Resolves a branch name, selects its spinner position and saves the name. For example, with
	 * branches [main, dev] and the name "feature", currentBranch becomes main and the position is
	 * 0.
	 */
	private void setCurrentBranch(String branchName) {
		currentBranch = selectedEdition.branchByName(branchName);
		if (currentBranch == null) {
			// An unknown name falls back to the first branch; an edition without branches keeps
			// none.
			if (selectedEdition.getBranches().isEmpty()) {
				return;
			}
			currentBranch = selectedEdition.getBranches().get(0);
		}
		int pos = selectedEdition.branchNames().indexOf(currentBranch.getGithubBranch());
		selectBranchSpinner.setSelection(pos);
		// Saves the requested name, not the resolved one. In the example above "feature" is
		// stored, so the next develop-mode onCreate finds it missing from branchNames and keeps
		// the config default.
		ContainerPreferencesKt.setSelectedBranch(EditionDetailActivity.this, selectedEdition.getCode(), branchName);
	}

	/**
	 * Only develop mode gives the spinner entries and a listener; otherwise it stays empty, hidden
	 * with its container.
	 */
	private void initBranchSelector() {
		if (this.devMode) {
			List<String> list = selectedEdition.branchNames();
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectBranchSpinner.setAdapter(dataAdapter);
			selectBranchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
					// ignore branch changes while a download or an opening is running
					if (mProgressBar.getVisibility() == View.VISIBLE) {
						return;
					}
					// The spinner was filled from branchNames, so position i maps straight back to
					// the name.
					String branch = selectedEdition.branchNames().get(i);
					setCurrentBranch(branch);
					isEditionBranchDownloaded();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

    /**
     * Chooses one of three control states. If the current branch is downloaded, it hides the
     * download icon and shows open and delete. If the edition has no branches, it shows a
     * disabled, grey download icon. Otherwise it shows an enabled download icon, and open and
     * delete stay hidden.
     */
    private void isEditionBranchDownloaded() {
		if (currentBranch != null && ContainerPreferencesKt.isEditionDownloaded(EditionDetailActivity.this, selectedEdition.getCode(), currentBranch.getGithubBranch())) {
			downloadEdition.setVisibility(View.GONE);
            isVisibleOpenDeleteButton(true);
		} else if (selectedEdition.getBranches().isEmpty()) {
			downloadEdition.setVisibility(View.VISIBLE);
			downloadEdition.setEnabled(false);
			ImageViewCompat.setImageTintList(downloadEdition, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.container_btn_color_disabled)));
			isVisibleOpenDeleteButton(false);
		} else {
			downloadEdition.setVisibility(View.VISIBLE);
			downloadEdition.setEnabled(true);
			ImageViewCompat.setImageTintList(downloadEdition, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.container_btn_color)));
			isVisibleOpenDeleteButton(false);
		}
    }

    /**
     * Shows the progress bar, which also blocks branch changes and deletion, and hides the open
     * button. Once ContainerCore has initialized the edition, it lets the force-update
     * implementation run its download with run as the continuation. That continuation starts
     * EditionLoaderActivity and finishes this screen.
     */
    private void openEdition() {
		mProgressBar.setVisibility(View.VISIBLE);
		openEditionButton.setVisibility(View.GONE);

		ContainerCore.INSTANCE.initEdition(EditionDetailActivity.this, new ContainerEdition(selectedEdition.getCode(), currentBranch.getGithubBranch()), () -> {
			// Finishing right after starting the loader removes this screen from the back stack.
			Runnable run = () -> {
				Intent intent = new Intent(EditionDetailActivity.this, EditionLoaderActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				mProgressBar.setVisibility(View.GONE);
				openEditionButton.setVisibility(View.VISIBLE);
				mProgressTitle.setText("");
				finish();
			};

			IForceUpdate forceUpdate = PluginFactory.implementationsOf(IForceUpdate.class).each();
			// runOnUiThread puts the force-update step and its UI continuation on the main thread.
			runOnUiThread(() -> forceUpdate.executeDownload(EditionDetailActivity.this, run, false, true));
			// The callback's interface expects a return value, so null is returned.
			return null;
		});
    }

    /**
     * Clears asyncDownload and the progress bar first, whatever the outcome. A cancellation
     * returns early without a toast and completes a pending back press. A success installs and
     * opens the edition; a failure restores the controls and shows an error toast.
     */
    private void onDownloadComplete(boolean success, boolean cancelled) {
		asyncDownload = null;
	    mProgressBar.setVisibility(View.GONE);
		if (cancelled) {
			if (backRequested)
				super.onBackPressed();
			backRequested = false;
			return;
		}

	    backRequested = false;
		if (success) {
			String installing = ResourceUtils.INSTANCE.getLocalizedString("container_download_install");
			// A localized string equal to its own key is treated as missing and replaced by the
			// bundled resource; the same pattern recurs below.
			if (installing.equals("container_download_install"))
				installing = getString(R.string.container_package_installing);
			mProgressTitle.setText(installing);
			downloadEdition.setVisibility(View.GONE);
			final Handler handler = new Handler();
			final ImageView downloadComplete = (ImageView)findViewById(R.id.download_complete);
	        downloadComplete.setVisibility(View.VISIBLE);
	        // After 50 ms the check mark gives way to open and delete, and openEdition starts
	        // without another tap.
	        handler.postDelayed(() -> {
                downloadComplete.setVisibility(View.GONE);
                isVisibleOpenDeleteButton(true);
                openEdition();
	        }, 50);
		} else {
	    	isEditionBranchDownloaded();
			// cancelled is already false here, because cancellations returned earlier, so every
			// failure shows the toast.
			if (!cancelled) {
                Toast.makeText(EditionDetailActivity.this, ResourceUtils.INSTANCE.getLocalizedString("force_update_general_error"), Toast.LENGTH_LONG).show();
			}
		}
    }

    /**
     * Does nothing while the progress bar is visible. Confirming deletes the current branch's
     * package through ContainerCore and refreshes the controls.
     */
    private void showDialog(Context context) {
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			return;
		}
		DialogBuilderFactory.newAlertDialogBuilder(context)
			.setMessage(getString(R.string.container_alert_dialog_prompt))
			.setCancelable(false)
			.setPositiveButton("Delete", (dialog, id) -> {
                ContainerCore.INSTANCE.deleteEdition(EditionDetailActivity.this, selectedEdition.getCode(), currentBranch.getGithubBranch());
                isEditionBranchDownloaded();
				dialog.dismiss();
			})
			.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss())
			.create().show();
	}

	@Override
	public void onBackPressed() {
		// Prompts only while a download exists; otherwise back works normally.
		if (asyncDownload != null) {
			DialogBuilderFactory.newAlertDialogBuilder(EditionDetailActivity.this)
				.setMessage(getString(R.string.container_stop_download))
				.setPositiveButton(getString(R.string.container_stop_download_cancel), (dialog, which) -> {
			    dialog.dismiss();
				// Checked again because the download may finish while the dialog is open; in that
				// case the screen is left at once.
				if (asyncDownload != null) {
					// leaving happens once the download reports its cancellation
					asyncDownload.cancel(false);
					mProgressTitle.setText(getString(R.string.container_download_cancelling));
					backRequested = true;
				} else {
					EditionDetailActivity.super.onBackPressed();
				}
				})
				.setNegativeButton(getString(R.string.container_stop_download_continue), (dialog, which) -> dialog.dismiss())
				.setCancelable(false)
				.create().show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Looks up the tracking row for this edition code and branch and returns true only when its
	 * pkg_type is "full"; with no row the string stays empty and the result is false.
	 */
	private boolean isEditionLoadedLecacy() {
		String currentEditionPlatform="";
		String[] whereArgs = new String[] {
				selectedEdition.getCode(),
				currentBranch.getGithubBranch()
		};
		Cursor c = EditionTrackingProvider.getInstance(EditionDetailActivity.this).rawQuery(getResources().getString(R.string.sql_req_download_edition_tracking), whereArgs);
		if (c.moveToFirst()) {
			currentEditionPlatform = c.getString(c.getColumnIndex("pkg_type"));
		}

		return currentEditionPlatform.equals("full");
	}

    private void initWidgets() {
        TextView title = (TextView)findViewById(R.id.edition_title);
        title.setText(selectedEdition.getTitle());

        TextView catchphrase = (TextView)findViewById(R.id.catchphrase);
        catchphrase.setText(selectedEdition.getSubTitle());

        TextView description = (TextView)findViewById(R.id.edition_description);
        description.setText(selectedEdition.getDescription());

        TextView venueCity = (TextView)findViewById(R.id.edition_city);
        venueCity.setText(selectedEdition.getVenueCity() + ", " + selectedEdition.getVenueCountry());

        TextView showDate = (TextView)findViewById(R.id.edition_show_date);
        // Turns the stored yyyy-MM-dd start and end dates into a range of full month name,
        // two-digit day and year. If either date fails to parse, the text is left unset and only a
        // stack trace is printed.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = simpleDateFormat.parse(selectedEdition.getStartDate());
            Date endDate = simpleDateFormat.parse(selectedEdition.getEndDate());
            simpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy");

            showDate.setText(simpleDateFormat.format(startDate) + " - " + simpleDateFormat.format(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Disables and hides the icon before starting, so a second tap cannot launch a second
        // download. The progress bar shown here is the busy flag other handlers check.
        downloadEdition.setOnClickListener(v -> {
            downloadEdition.setEnabled(false);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressTitle.setVisibility(View.VISIBLE);
            String msg = ResourceUtils.INSTANCE.getLocalizedString("container_download_start");
            if (msg.equals("container_download_start"))
                msg = getString(R.string.container_download_starting);
			mProgressTitle.setText(msg);
			downloadEdition.setVisibility(View.GONE);
			asyncDownload = new ContainerAPI.AsyncDownload(EditionDetailActivity.this, selectedEdition.getCode(), currentBranch.getGithubBranch(),
					(result, cancelled) -> onDownloadComplete(result, cancelled),
					(current_zip, total_zip, current_step) -> {
						// Only step 0 updates the text, and the zip counter is shown one-based:
						// current_zip 0 of total_zip 3 formats as 1 and 3.
						if (current_step == 0) {
							String msg1 = ResourceUtils.INSTANCE.getLocalizedString("container_download_progress");
							if (msg1.equals("container_download_progress"))
								msg1 = getString(R.string.container_download_status);
							mProgressTitle.setText(String.format(msg1, current_zip + 1, total_zip));
						}
					});
			// The download object is kept in asyncDownload so onBackPressed can cancel it.
			asyncDownload.execute();
        });

        openEditionButton.setOnClickListener(v -> openEdition());

        TextView btnDelEdition = (TextView) findViewById(R.id.btn_del_edition);
        btnDelEdition.setOnClickListener(v -> showDialog(EditionDetailActivity.this));

    }

	private void loadImageRecyclerAdapter() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts pixels to dp; for example, 1080 px at density 3.0 gives 360 dp, so each card is
        // 324 dp wide.
        dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float widthCard  = (float) (dpWidth * 0.9);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(EditionDetailActivity.this, LinearLayoutManager.HORIZONTAL,
                                                                false);

        recyclerViewImage = (RecyclerView) findViewById(R.id.editionRecyclerViewImage);
        recyclerViewImage.setHasFixedSize(true);
        recyclerViewImage.setLayoutManager(layoutManager);
        recyclerViewImage.setFocusable(false);

        // The snap helper settles scrolling on one image at a time instead of stopping between
        // them.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerViewImage);


        EditionImageAdapter adapter = new EditionImageAdapter(getApplicationContext(),selectedEdition.getCode(),
                                selectedEdition.getImages(), widthCard, R.layout.edition_selection_image_caroussel);
        recyclerViewImage.setAdapter(adapter);
	}

    /**
     * Looks the views up on each call; the open button is the same view as openEditionButton.
     * Hiding them also resets the progress title to the idle download label.
     */
    private void isVisibleOpenDeleteButton(boolean state) {
        openButton = (Button)findViewById(R.id.btn_open_edition);
        deleteButton= (TextView) findViewById(R.id.btn_del_edition);

        if(state) {
            openButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        else {
            String msg = ResourceUtils.INSTANCE.getLocalizedString("container_download");
            if (msg.equals("container_download"))
                msg = getString(R.string.container_download);
            mProgressTitle.setText(msg);
            openButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }
}
