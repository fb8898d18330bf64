/*
 * Fills one shared edition list in two passes. On creation it adds the editions held on the
 * device, each rebuilt from its tracking rows. It then adds those from the container manifest,
 * fetched asynchronously through Retrofit. Both passes go through addEdition, which skips codes
 * already listed, so a held edition keeps its local record over the manifest's. After each pass,
 * showEditions refreshes the horizontal list and shows the message only while nothing is listed. A
 * failed or unsuccessful manifest call leaves only the held editions.
 */
package com.syrivel.infrastructure.android.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.items.EditionAdapter;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.container.retrofit.Manifest;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * Lists the editions to choose from: first those the app holds (edition_tracking), then the others
 * the container offers (its manifest). Choosing one opens its detail screen, where it is
 * downloaded and opened.
 */
public class EditionSelectionActivity extends AppCompatActivity {

    /**
     * Card width and spacing in dp, handed to EditionAdapter for each edition.
     */
    private static final float EDITION_IMAGE_WIDTH_DP = 240;
    private static final float EDITION_MARGIN_DP = 24;

    /**
     * The adapter is built on this very list, so editions added later show up after
     * notifyDataSetChanged; the list is never replaced.
     */
    private final List<Edition> editions = new ArrayList<>();
    private EditionAdapter adapter;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edition_selection_activity);
        message = findViewById(R.id.edition_selection_message);

        RecyclerView list = findViewById(R.id.edition_selection_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new EditionAdapter(this, R.layout.edition_selection_item, editions, EDITION_IMAGE_WIDTH_DP, EDITION_MARGIN_DP);
        list.setAdapter(adapter);

        // Held editions are added first and synchronously, so they show before the network answers
        // and win over manifest entries with the same code.
        for (ContainerEdition held : ContainerCore.INSTANCE.getAllEdition(this)) {
            addEdition(readHeldEdition(held));
        }
        showEditions();

        // Retrofit on Android delivers these callbacks on the main thread, so they can change the
        // list and the views directly.
        ContainerAPI.getManifestAPICall(this).enqueue(new Callback<Manifest>() {
            @Override
            public void onResponse(Call<Manifest> call, Response<Manifest> response) {
                // An unsuccessful status or an empty body is dropped without a log, whereas a
                // transport failure is logged below.
                if (response.isSuccessful() && response.body() != null) {
                    for (Edition edition : response.body().getEditions()) {
                        addEdition(edition);
                    }
                    showEditions();
                }
            }

            @Override
            public void onFailure(Call<Manifest> call, Throwable t) {
                Timber.e(t, "Unable to read the container manifest");
            }
        });
    }

    /**
     * An edition already listed (same code) is not added again.
     */
    private void addEdition(Edition edition) {
        // Codes are compared by equals: if held edition ABC is listed, a manifest ABC returns here
        // and the held record stays.
        for (Edition listed : editions) {
            if (listed.getCode().equals(edition.getCode())) {
                return;
            }
        }
        editions.add(edition);
    }

    private void showEditions() {
        adapter.notifyDataSetChanged();
        // Example: with zero editions the message shows; once one is added by either pass, it is
        // hidden.
        message.setVisibility(editions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The edition as its tracking rows recorded it (one row per package, columns in the order of
     * sql_req_insert_edition_tracking).
     */
    private Edition readHeldEdition(ContainerEdition held) {
        // Builds the JSON shape that Gson maps onto Edition: edition fields at the top level, and
        // one branch holding the packages.
        JsonObject edition = new JsonObject();
        JsonArray packages = new JsonArray();
        // The query is bound to the held edition's code and branch, in that order.
        Cursor cursor = EditionTrackingProvider.getInstance(this).rawQuery(
                getString(R.string.sql_req_download_edition_tracking), new String[]{held.getEditionCode(), held.getBranch()});
        try {
            while (cursor.moveToNext()) {
                JsonObject pkg = new JsonObject();
                pkg.addProperty("type", cursor.getString(2));
                pkg.addProperty("url", cursor.getString(3));
                pkg.addProperty("byteSize", cursor.getLong(4));
                pkg.addProperty("sha1", cursor.getString(5));
                pkg.addProperty("releaseDateTime", cursor.getString(6));
                packages.add(pkg);
                // The edition-level columns are read from the first row only; each later row adds
                // just its package.
                if (cursor.isFirst()) {
                    edition.addProperty("code", cursor.getString(0));
                    edition.addProperty("type", cursor.getString(8));
                    edition.addProperty("title", cursor.getString(9));
                    edition.addProperty("subTitle", cursor.getString(10));
                    edition.addProperty("description", cursor.getString(11));
                    String[] images = StringUtils.singleStrToArrayStr(cursor.getString(12));
                    // No images are stored as null: the edition then has none.
                    edition.add("images", new Gson().toJsonTree(images != null ? images : new String[0]));
                    edition.addProperty("startDate", cursor.getString(13));
                    edition.addProperty("endDate", cursor.getString(14));
                    edition.addProperty("venueName", cursor.getString(15));
                    edition.addProperty("venueCity", cursor.getString(16));
                    edition.addProperty("venueState", cursor.getString(17));
                    edition.addProperty("venueCountry", cursor.getString(18));
                    edition.addProperty("estimatedDownloadSize", cursor.getLong(19));
                    // The flag is stored as an integer; any nonzero value reads as expired.
                    edition.addProperty("expired", cursor.getInt(20) != 0);
                    edition.addProperty("expirationAlert", cursor.getString(21));
                    edition.addProperty("supportedActivtouchVersions", cursor.getString(22));
                    edition.addProperty("maximumBuildType", cursor.getString(23));
                }
            }
        } finally {
            // Runs in finally, so the cursor is closed even if reading a column throws.
            cursor.close();
        }
        // Only the held branch is rebuilt, so the result has exactly one branch with one package
        // per row; with no rows, that branch has an empty package list.
        JsonObject branch = new JsonObject();
        branch.addProperty("githubBranch", held.getBranch());
        branch.add("packages", packages);
        JsonArray branches = new JsonArray();
        branches.add(branch);
        edition.add("branches", branches);
        // Gson matches these property names to Edition's fields, so each name here has to follow
        // any renaming there.
        return new Gson().fromJson(edition, Edition.class);
    }
}
