package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

/**
 * Template text read from a file of the edition's localized release folder.
 */
class FileContentProvider implements ContentProvider {

    private final String fileName;

    FileContentProvider(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getContent(Context context) {
        return SherpaFileUtils.readLocalizedReleaseFileContent(context, fileName);
    }
}
