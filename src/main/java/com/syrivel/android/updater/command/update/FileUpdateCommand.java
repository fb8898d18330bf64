/*
 * Installs downloaded file updates for the active edition. isPending is true when the edition's
 * package folder or the download folder holds any entry. run first deletes the released localized
 * and JS template folders when new downloaded versions exist. It then unzips pending edition
 * packages, forces a push client update, moves downloaded files into the release "file_resources"
 * folder and refreshes image checksums. Finally it clears the JS template web view cache and both
 * Glide caches.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPackageManager;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class FileUpdateCommand extends UpdateCommand {

    @Override
    public void run(Context context) throws Throwable {
        updateFiles(context);
    }

    @Override
    public boolean isPending(Context context) {
        return hasPendingUpdates(context);
    }

    /**
     * The edition folder is files root/packages/edition code/branch; any entry in it or in the
     * download folder counts as pending.
     */
    public static boolean hasPendingUpdates(Context context) {
        ContainerEdition curEdition = ContainerCore.INSTANCE.getActiveEdition(context);
        String curEditionPackageDirPath = ContainerPackageManager.INSTANCE.concatFileName(SherpaFileUtils.getFileRootPath(context), "packages",curEdition.getEditionCode(), curEdition.getBranch());

        // list returns null when the folder is missing or unreadable, so that null case counts as
        // no packages.
        String[] containerPackageFiles = new File(curEditionPackageDirPath).list();
        boolean containerPackagesFileFound = containerPackageFiles != null && containerPackageFiles.length  > 0;
        File downloadFileFolder = new File(SherpaFileUtils.getDownloadFolderPath(context));
        // listFiles is called twice; a null from either call means the folder is missing and
        // counts as no event files.
        boolean eventFilesFound = downloadFileFolder.listFiles() != null && downloadFileFolder.listFiles().length > 0;
        return eventFilesFound || containerPackagesFileFound;
    }

    /**
     * The old release folders are deleted before staging so the newly staged content does not mix
     * with stale files. Caches are cleared last, after the new files are in place.
     */
    private void updateFiles(Context context) throws Throwable {
        deleteCurrentLocalizedRootPathIfNewIsAvailable(context);
        deleteCurrentJsTemplatePathIfNewIsAvailable(context);
        stageFiles(context);
        BaseWebView.cleanJSTemplateWebViewCache(context);
        clearImageLoaderCaches(context);
    }

    /**
     * The released localized folder is removed only when a downloaded replacement exists;
     * otherwise the current one is kept.
     */
    private void deleteCurrentLocalizedRootPathIfNewIsAvailable(Context context) {
        File localizedFolder = new File(SherpaFileUtils.getLocalizedDownloadRootPath(context));
        if(localizedFolder.exists()){
            SherpaFileUtils.forceDelete(SherpaFileUtils.getLocalizedReleaseRootPath(context));
        }
    }

    private void deleteCurrentJsTemplatePathIfNewIsAvailable(Context context) {
        File jsTemplateDownloadFolder = new File(SherpaFileUtils.getJsTemplateDownloadRootPath(context));
        if(jsTemplateDownloadFolder.exists()){
            SherpaFileUtils.forceDelete(SherpaFileUtils.getJsTemplateReleaseRootPath(context));
        }
    }

    private void clearImageLoaderCaches(final Context context) {
        clearGlideCaches(context);
    }

    private void clearGlideCaches(final Context context) {
        // Memory is cleared on the UI handler. The disk cache is cleared on a new thread, because
        // Glide requires clearDiskCache to run off the main thread. Neither call is awaited, so
        // run can return before they finish.
        ATouchMainLooper.runOnUiHandler(() -> Glide.get(context).clearMemory());
        new Thread(() -> {
            Glide.get(context).clearDiskCache();

        }).start();
    }

    private void stageFiles(Context context) throws Throwable {
        ContainerEdition curEdition = ContainerCore.INSTANCE.getActiveEdition(context);
        // Pending packages are unzipped before the download folder contents are moved into the
        // release area.
        ContainerPackageManager.INSTANCE.unzipPendingEditionFiles(curEdition);
        Client.getInstance(context).forceUpdate();

        // This moves the content of the download folder, not the folder itself, which is why
        // hasPendingUpdates checks that folder for entries.
        FileUtil.moveDirectoryContent(SherpaFileUtils.getDownloadFolderPath(context), FileUtil.concatFileName(SherpaFileUtils.getReleaseRootPath(context), "file_resources"));
        updateImagesCheckSum(context);
    }

    private void updateImagesCheckSum(Context context) {
        // Checksums are keyed by the path below the release root for every png and jpg there.
        Collection<File> imageFiles = FileUtil.findFileByExtensions(SherpaFileUtils.getReleaseRootPath(context), "png", "jpg");
        ArrayList<String> fileNames = new ArrayList<>();
        for(File file : imageFiles){
            // For example, with root /r/release and file /r/release/img/a.png, relativize gives
            // the key "img/a.png".
            fileNames.add(new File(SherpaFileUtils.getReleaseRootPath(context)).toURI().relativize(file.toURI()).getPath());
        }
        SherpaFileUtils.updateFilesChecksum(context, fileNames);
    }
}
