/*
 * Downloads one DownloadFile over HTTP and writes the body into its destination folder under its
 * file name, decompressing it first when the entry is flagged as compressed. Instances are
 * Runnables that share one OkHttpClient, so several downloads can run on separate threads while
 * reusing the client. Failures are logged and never rethrown, so run itself gives the caller no
 * result signal.
 */
package com.syrivel.infrastructure.android.service.download;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import timber.log.Timber;

public class GenericDownloadProcess implements Runnable {

    /**
     * Supplied by the caller and shared across downloads; this class never shuts it down.
     */
    private final OkHttpClient sharedHttpClient;
    private final DownloadFile fileToDownload;

    public GenericDownloadProcess(OkHttpClient sharedHttpClient, DownloadFile fileToDownload) {
        this.sharedHttpClient = sharedHttpClient;
        this.fileToDownload = fileToDownload;
    }

    @Override
    public void run() {
        Response response = null;
        try {
            response = HttpUtil.getResponse(sharedHttpClient, fileToDownload.downloadUrl);

            // A non-success status or an empty body writes nothing. OkHttp reports -1 for an
            // unknown length, so such bodies still go on to be saved.
            if (!response.isSuccessful() || response.body().contentLength() == 0) {
                Timber.e("Unable to download file %s (%s)", fileToDownload.fileName, fileToDownload.downloadUrl);
            } else {
                saveFileInRequiredFolder(response);
                Timber.d("File downloaded %s (%s)", fileToDownload.fileName, fileToDownload.downloadUrl);
            }
        } catch (Exception e) {
            Timber.e(e, "Unable to download file %s (%s)", fileToDownload.fileName, fileToDownload.downloadUrl);
        } finally {
            // Closing the response also releases its body and connection, on every path including
            // exceptions.
            if (response != null) {
                response.close();
            }
        }
    }

    private void saveFileInRequiredFolder(final Response response) throws IOException, NoSuchAlgorithmException {
        if (fileToDownload.isCompressed) {
            saveResponseCompressedStreamToFile(response);
        } else {
            saveResponseStreamToFile(response);
        }
    }

    /**
     * Both the decompressing wrapper and the raw body stream are closed quietly, even when
     * decompression or writing fails.
     */
    private void saveResponseCompressedStreamToFile(final Response response) throws IOException, NoSuchAlgorithmException {
        InputStream stream = response.body().byteStream();
        InputStream decompressedStream = null;
        try {
            decompressedStream = SherpaFileUtils.decompressFromStream(stream);

            saveStreamToFile(decompressedStream);
        } finally {
            IOUtils.closeQuietly(decompressedStream);
            IOUtils.closeQuietly(stream);
        }
    }

    private void saveResponseStreamToFile(final Response response) throws IOException {
        saveStreamToFile(response.body().byteStream());
    }

    private void saveStreamToFile(final InputStream inputStream) throws IOException {
        FileOutputStream outputStream = getFileOutputStreamForDownload();
        try {
            IOUtils.copy(inputStream, outputStream);
            outputStream.flush();
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    private FileOutputStream getFileOutputStreamForDownload() throws FileNotFoundException {
        // Any existing file at this path is overwritten, because FileOutputStream opens it without
        // append.
        File file = new File(fileToDownload.destinationFolder + File.separator + fileToDownload.fileName);

        return new FileOutputStream(file);
    }
}
