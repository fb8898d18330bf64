/*
 * Downloads each file that DownloadFileBuilder lists, one after another, sharing one OkHttpClient
 * and its connection pool, after making sure the download folder exists. The run time is marked
 * only after the loop, so a download that throws leaves canRun true for a retry.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.infrastructure.android.service.download.DownloadFile;
import com.syrivel.infrastructure.android.service.download.DownloadFileBuilder;
import com.syrivel.infrastructure.android.service.download.GenericDownloadProcess;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Fetches the edition's ad and marker images not released yet (DownloadFileBuilder) into the
 * download folder, where FileUpdateCommand moves them to the release's file_resources.
 */
public class LegacyDownloadCommand extends DownloadCommand {

    private final Context context;

    public LegacyDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public boolean canRun() {
        return DownloadCheckTime.elapsed(context, getClass().getSimpleName());
    }

    @Override
    public void run() {
        // mkdirs creates any missing parent folders and does nothing when the folder already
        // exists.
        new File(SherpaFileUtils.getDownloadFolderPath(context)).mkdirs();
        OkHttpClient client = new OkHttpClient();
        for (DownloadFile file : DownloadFileBuilder.buildDownloadList(context)) {
            new GenericDownloadProcess(client, file).run();
        }
        DownloadCheckTime.mark(getClass().getSimpleName());
    }
}
