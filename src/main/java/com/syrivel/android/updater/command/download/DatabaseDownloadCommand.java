/*
 * Asks the server for the show database revisions after the last one applied, in the user's
 * locale, and writes a non-empty answer to the file that getDatabaseRevisionFile names. A
 * non-success status or any I/O failure becomes a RuntimeException before the run time is marked,
 * so canRun stays true and the next run retries.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Fetches the show database revisions newer than the one applied (for the user's locale) into the
 * revision file that DatabaseUpdateCommand applies. No newer revision: no file, nothing pending.
 */
public class DatabaseDownloadCommand extends DownloadCommand {

    private static final int TIMEOUT_MS = 30000;

    private final Context context;

    public DatabaseDownloadCommand(Context context) {
        this.context = context;
    }

    public static File getDatabaseRevisionFile(Context context) {
        // The file name is the container's full name plus ".revisions.sql", inside the app's
        // private files directory.
        return new File(context.getFilesDir(), ContainerCore.INSTANCE.getFullName() + ".revisions.sql");
    }

    @Override
    public boolean canRun() {
        return DownloadCheckTime.elapsed(context, getClass().getSimpleName());
    }

    @Override
    public void run() {
        // The string resource is formatted with three arguments: edition code, locale string and
        // last applied revision.
        String url = context.getString(R.string.database_revisions_url, ContainerCore.INSTANCE.getEditionCode(),
                LocaleService.getUserCurrentLocaleAsString(context), DatabaseService.resolveLastDatabaseRevision(context));
        // The try-with-resources block closes the response and releases its connection on every
        // path.
        try (Response response = HttpUtil.getResponse(url, TIMEOUT_MS)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            byte[] revisions = response.body().bytes();
            // An empty body means no newer revision, so no file is written, but the run time is
            // still marked.
            if (revisions.length > 0) {
                try (OutputStream out = new FileOutputStream(getDatabaseRevisionFile(context))) {
                    out.write(revisions);
                }
            }
            DownloadCheckTime.mark(getClass().getSimpleName());
        } catch (IOException e) {
            throw new RuntimeException("Unable to download the database revisions", e);
        }
    }
}
