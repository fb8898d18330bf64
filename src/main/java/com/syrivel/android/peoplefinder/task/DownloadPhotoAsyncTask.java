/*
 * Downloads a photo and moves it into the app's release folder in two steps, then reports the
 * outcome through the `DownloadResultStrategy`. `doInBackground` streams the photo from the web
 * service into a temporary file under the download folder. `onPostExecute` then copies that file
 * into the same-named subfolder under the release root and deletes the temporary copy. Both steps
 * rebuild the file path from the same folder name and the MD5 hash of the URL, so changing either
 * step alone would lose the file.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.peoplefinder.service.FetchUserDataWebService;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public class DownloadPhotoAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    /**
     * Receives exactly one `onDownloadFinished` call per execution, made at the end of
     * `onPostExecute`.
     */
    private DownloadResultStrategy resultStrategy;
    /**
     * Used as the download source and, once hashed, as the file name in both folders.
     */
    private String photoURL;

    public DownloadPhotoAsyncTask(Context context, DownloadResultStrategy resultStrategy, String photoURL) {
        this.context = context;
        this.resultStrategy = resultStrategy;
        this.photoURL = photoURL;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A new service instance is created on every execution.
        FetchUserDataWebService service = ShareServiceFactory.newFetchUserDataWebService(context);

        InputStream input = null;
        OutputStream output = null;
        try {
            input = service.getPhoto(photoURL);
            String tmpPhotoPath = FileUtil.concatFileName(
                    SherpaFileUtils.getDownloadFolderPath(context),
                    context.getString(R.string.shared_location_folder_name));
            // Hashing turns any URL into a name that is safe for a file, and it is always the same
            // for the same URL. A repeated download of one URL therefore overwrites the previous
            // file, because `FileOutputStream` is opened without append.
            String fileName = HashUtil.hashMD5(photoURL);
            // The folder must exist before the stream is opened, or `FileOutputStream` throws
            // `FileNotFoundException`.
            createFolder(tmpPhotoPath);
            output = new FileOutputStream(FileUtil.concatFileName(tmpPhotoPath, fileName));
            IOUtils.copy(input, output);
            output.flush();
            return true;
        } catch (Exception e) {
            Timber.w(e, "Unable to download file %s:", photoURL);
            return false;
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread after `doInBackground`, and only a successful download gets
        // copied.
        if (result) {
            InputStream input = null;
            OutputStream output = null;
            try {
                String fileName = HashUtil.hashMD5(photoURL);
                // Must match the temporary path written in `doInBackground`.
                String tmpPath = FileUtil.concatFileName(
                        FileUtil.concatFileName(
                                SherpaFileUtils.getDownloadFolderPath(context),
                                context.getString(R.string.shared_location_folder_name)),
                        fileName);
                input = new FileInputStream(tmpPath);

                String outPath = FileUtil.concatFileName(
                        SherpaFileUtils.getReleaseRootPath(context),
                        context.getString(R.string.shared_location_folder_name));
                // The release folder may not exist yet on first use.
                createFolder(outPath);
                output = new FileOutputStream(FileUtil.concatFileName(outPath, fileName));
                IOUtils.copy(input, output);
                input.close();
                output.flush();
                // The temporary file is deleted only after the copy completes, so a failed copy
                // leaves it in the download folder.
                deleteFile(tmpPath);
            } catch (Exception e) {
                e.printStackTrace();
                // A download that succeeded but failed to move is still reported to the strategy
                // as a failure.
                result = false;
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(output);
            }

        }
        resultStrategy.onDownloadFinished(result);
    }

    private void deleteFile(String tmpPath) {
        File tmpFile = new File(tmpPath);
        // The boolean result of `delete` is ignored, so a file that cannot be removed goes
        // unnoticed.
        tmpFile.delete();
    }

    /**
     * Creates the folder and any missing parent (the download folder may not exist yet). An
     * existing folder is left untouched.
     */
    private void createFolder(String outPath) {
        File folder = new File(outPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
