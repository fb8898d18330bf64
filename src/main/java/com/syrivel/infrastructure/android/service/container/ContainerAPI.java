/*
 * Fetches a container manifest and edition descriptions from the container service through
 * Retrofit, and downloads an edition's package files into a folder for each edition and branch
 * under the app's file root. The static download method and the AsyncDownload task follow the same
 * path. Each creates the target folder, fetches the edition in a blocking call and reads the
 * packages of its first branch. It then skips every package whose URL the tracking table already
 * lists, downloads each remaining file and records it in that table. A package is recorded only
 * after its file is written, so a package whose download throws gets no entry. All file downloads
 * share one lazily created OkHttpClient held in a static field.
 */
package com.syrivel.infrastructure.android.service.container;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrivel.android.R;
import com.syrivel.android.common.http.DebugInterceptorKt;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.LocaleUtils;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.container.retrofit.Manifest;
import com.syrivel.infrastructure.android.container.retrofit.Package;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ContainerAPI {

    /**
     * Sent as the application-version argument of both the manifest call and the edition call.
     */
    private static final String APPLICATION_VERSION = "android";
    public static final String PKG_FULL = "full";

    /**
     * Client for package file downloads, created on first use by getOkHttpClient and then reused
     * by every download.
     */
    private static OkHttpClient okHttpClient = null;

    /**
     * Build the API for retrieving the manifest on the ContainerAPI.
     */
    public static Call<Manifest> getManifestAPICall(Context context) {
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Only the manifest client gets the debug interceptor; the edition call builds Retrofit
        // without a custom client.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(DebugInterceptorKt.getDebugInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.container_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();

        ContainerManifestApi service = retrofit.create(ContainerManifestApi.class);
        // Supplies the container id and type that identify which manifest the service returns.
        ContainerConfig containerConfig = ContainerConfig.containerConfig(context);

        // The call is returned unexecuted, so the caller chooses between execute and enqueue; the
        // device's default locale is sent in LocaleUtils' string form.
        return
                service.getContainerManifest(
                        containerConfig.containerId,
                        containerConfig.type,
                        LocaleUtils.localeToString(Locale.getDefault()),
                        APPLICATION_VERSION);

    }

    /**
     * Build the edition API for the download.
     */
    private static Call<Edition> getEditionAPICall(String editionCode, String branchCode) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The Context comes from Koin rather than a parameter, so getEdition can be called without
        // a Context.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(KoinJavaComponent.<Context>get(Context.class).getString(R.string.container_url))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        ContainerManifestApi service = retrofit.create(ContainerManifestApi.class);

        return
                service.getEdition(
                        editionCode,
                        branchCode,
                        APPLICATION_VERSION);

    }

    /**
     * Returns true once every package missing from the tracking table has been downloaded and
     * recorded, and false after logging any exception. Packages finished before a failure keep
     * their files and tracking entries. Unlike AsyncDownload, it does not set the
     * edition-downloaded preference.
     */
    public static boolean download(Context context, String editionCode, String branchCode) {
        try {
            // The folder is created before any download, because downloadFile writes straight into
            // it.
            String path = createEditionInRelease(context, editionCode, branchCode);
            // Synchronous call to get the edition.
            Edition edition = getEdition(editionCode, branchCode);

            // TODO: better management of the branch
            List<Package> mPackages = edition.getBranches().get(0).getPackages();

            // Get the packages already installed.
            List<String> installedPackages = EditionTrackingProvider.getInstalledPackages(context, editionCode, branchCode);

            // We filter packages which are already installed.
            for (int i = 0; i < mPackages.size(); i++) {
                Package pkg = mPackages.get(i);
                String url = pkg.getUrl();
                // The package URL is the key compared against what the tracking table reports as
                // installed.
                if(!installedPackages.contains(url)) {
                    // Pkg is not in the table: we download and insert an entry.
                    downloadFile(url, path);
                    // Recorded only after downloadFile returns, so a file that failed to download
                    // is not listed as installed.
                    EditionTrackingProvider.insertEntryToEditionTrackingTable(context, edition, branchCode, pkg);
                }
            }


        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
        return true;
    }

    /**
     * Build the edition objet from the Container API.
     */
    public static Edition getEdition(String editionCode, String branchCode) throws IOException {
        Call<Edition> call = getEditionAPICall(editionCode, branchCode);
        // execute blocks the calling thread, so callers must stay off the Android main thread. For
        // a non-success status Retrofit's body() returns null rather than throwing.
        retrofit2.Response<Edition> response = call.execute();
        return response.body();
    }

    /**
     * Count the number of existing packages for this edition and branch in the tracking table.
     */
    public static int noOfExistingPackages(Context context, String editionCode, String branchCode) {
        // Edition and branch codes bind, in that order, to the placeholders of the SQL held in the
        // string resource.
        String[] keepParams = {editionCode, branchCode};
        Cursor keepCursor = EditionTrackingProvider.getInstance(context)
                .rawQuery(context.getResources().getString(R.string.sql_req_count_edition_branch), keepParams);
        try {
            // The result is the number of rows the query returns, and the cursor is closed in
            // finally even if getCount throws.
            return keepCursor.getCount();
        } finally {
            keepCursor.close();
        }
    }

    /**
     * Runs the same download as download() on a background thread and reports progress for each
     * package. Completion reaches postExecuteCallBack as (result, false) and cancellation as
     * (result, true). The Context is held weakly so a running task does not keep it from being
     * collected.
     */
    public static class AsyncDownload extends AsyncTask<Void, Integer, Boolean> {

        private final WeakReference<Context> weakContext;

        String editionCode;
        String branchCode;
        PostExecuteCallBack postExecuteCallBack;
        ProgressCallBack progressCallBack;

        public interface PostExecuteCallBack {
            public void callBack(boolean fullyCompleted, boolean isFromCancel);
        }

        public interface ProgressCallBack {
            /**
             * packageIndex is zero-based and packageCount is the total package count; size
             * receives the third value doInBackground publishes.
             */
            public void callBack(int packageIndex, int packageCount, int size);
        }

        public AsyncDownload(Context context, String editionCode, String branchCode, PostExecuteCallBack postExecuteCallBack, ProgressCallBack progressCallBack) {
            weakContext = new WeakReference<>(context);
            this.editionCode = editionCode;
            this.branchCode = branchCode;
            this.postExecuteCallBack = postExecuteCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Context context = weakContext.get();
                // If the Context was collected, the task reports success without downloading
                // anything.
                if (context == null) {
                    return true;
                }

                String path = createEditionInRelease(context, editionCode, branchCode);
                // Synchronous call to get the edition.
                Edition edition = getEdition(editionCode, branchCode);

                // TODO: better management of the branch
                List<Package> mPackages = edition.getBranches().get(0).getPackages();

                // Get the packages already installed.
                List<String> installedPackages = EditionTrackingProvider.getInstalledPackages(context, editionCode, branchCode);

                for (int i = 0; i < mPackages.size(); i++) {
                    if (isCancelled()) {
                        break;
                    }
                    Package pkg = mPackages.get(i);
                    pkg.getByteSize();
                    installedPackages.contains(pkg.getUrl());
                }

                int downloaded = 0;
                // We filter packages which are already installed.
                for (int i = 0; i < mPackages.size(); i++) {
                    // Cancellation is checked before each package and again after each download,
                    // so at most the file in flight finishes before the task returns false.
                    if (isCancelled()) {
                        return false;
                    }

                    // Published before package i is handled, including skipped packages. For
                    // example, with 5 packages the callback sees indices 0 to 4, each with count
                    // 5.
                    publishProgress(i, mPackages.size(), downloaded);
                    Package pkg = mPackages.get(i);
                    pkg.getByteSize();
                    String url = pkg.getUrl();
                    if(!installedPackages.contains(url)) {
                        downloadFile(url, path);
                        EditionTrackingProvider.insertEntryToEditionTrackingTable(context, edition, branchCode, pkg);

                        if (isCancelled()) {
                            return false;
                        }
                    }
                }

                // Update the preferences.
                ContainerPreferencesKt.setEditionDownloaded(context, editionCode, branchCode, true);

            } catch (Exception e) {
                Timber.e(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // AsyncTask calls this on the main thread only when the task was not cancelled.
            postExecuteCallBack.callBack(aBoolean, false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The order of values matches publishProgress(i, packageCount, downloaded).
            progressCallBack.callBack(values[0], values[1], values[2]);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            // When cancelled, AsyncTask passes doInBackground's return value here instead of
            // calling onPostExecute.
            postExecuteCallBack.callBack(aBoolean, true);
        }
    }

    /**
     * The file name is whatever follows the last '/', e.g. "a/b/pkg.zip" gives "pkg.zip". A file
     * of the same name in the folder is overwritten.
     */
    private static void downloadFile(String url, String path) throws Exception {
        // Useful to get the name of the file (title).
        String title = url.substring(url.lastIndexOf('/') + 1);
        File fileout = new File(path, title);
        downloadOkio(url, fileout);
    }

    private static void downloadOkio(String url, File fileout) throws IOException
    {
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient okHttpClient = getOkHttpClient();
        try (Response response = okHttpClient.newCall(request).execute()) {
            // A non-success status throws before the output file is opened, so no partial file is
            // created for it.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            // Try-with-resources closes the sink first and then the response, including when
            // writeAll throws.
            try (BufferedSink sink = Okio.buffer(Okio.sink(fileout))) {
                sink.writeAll(response.body().source());
            }
        }
    }
    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Create edition and branch's folders in the release folder.
     */
    private static String createEditionInRelease(Context context, String edition, String branch)
    {
        // Slashes become '-' so that a branch such as "release/1" maps to the single folder
        // "release-1" instead of nested folders.
        edition = edition.replaceAll("/","-");
        branch = branch.replaceAll("/","-");

        // The resulting path is root/packages/edition/branch.
        String filePath = SherpaFileUtils.getFileRootPath(context);

        // check if folder for this edition already exists, if not, create one
        filePath = FileUtil.concatFileName(filePath, "packages");
        filePath = FileUtil.concatFileName(filePath, edition);
        filePath = FileUtil.concatFileName(filePath, branch);

        File editionDirectory = new File(filePath);

        // mkdirs also creates any missing parents; its boolean result is not checked.
        if (!editionDirectory.exists()) {
            editionDirectory.mkdirs();
        }
        return filePath;
    }
}
