/*
 * Downloads the packages of the active edition through ContainerAPI, no more often than
 * DownloadCheckTime allows for this class's simple name. A failed download throws before the time
 * is marked, so the next canRun call returns true again.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.infrastructure.android.service.container.ContainerAPI;

/**
 * Fetches the active edition's packages that are not installed yet (container web service) into
 * packages/<edition>/<branch>, where FileUpdateCommand stages them.
 */
public class ContainerDownloadCommand extends DownloadCommand {

    private final Context context;

    public ContainerDownloadCommand(Context context) {
        this.context = context;
    }

    @Override
    public boolean canRun() {
        // The key is the class's simple name, so each download command keeps its own last-run
        // time.
        return DownloadCheckTime.elapsed(context, getClass().getSimpleName());
    }

    @Override
    public void run() {
        ContainerEdition edition = ContainerCore.INSTANCE.getActiveEdition(context);
        if (!ContainerAPI.download(context, edition.getEditionCode(), edition.getBranch())) {
            throw new RuntimeException("Unable to download the packages of " + edition.getFullName());
        }
        DownloadCheckTime.mark(getClass().getSimpleName());
    }
}
