/*
 * Copies a bundled asset directory into the app's file root, and registers the bundled packages in
 * the edition tracking table. copyAssets does this only when the target folder is absent;
 * copyFileOrDir then walks the asset tree recursively, creating folders and copying each file
 * through copyFile. When a copied file is named branch-packages.json, copyFile parses it into the
 * static editionFromJson, records each package of the matching branch and deletes the JSON copy.
 * copyEditionImages runs afterwards and reads that static field, so images are copied only if such
 * a JSON file was met during the walk.
 */
package com.syrivel.infrastructure.android.service.container;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.GsonBuilder;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.container.retrofit.Branch;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;
import com.syrivel.infrastructure.android.container.retrofit.Package;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class ContainerAssetsService {
    /**
     * Null until a branch-packages.json is parsed, and then holds the last one parsed; it carries
     * the edition from copyFile to copyEditionImages.
     */
    private static Edition editionFromJson;

    public static void copyAssets(Context context, String assetsDirectory) {
        String path = FileUtil.concatFileName(SherpaFileUtils.getFileRootPath(context), assetsDirectory);
        File folder = new File(path);
        // Once the folder exists, even partly filled, nothing is copied again.
        if (!folder.exists()) {
            copyFileOrDir(context, assetsDirectory);
            copyEditionImages(context);
        }
    }

    private static void copyFileOrDir(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        String assets[];
        try {
            assets = assetManager.list(path);
            // AssetManager.list returns an empty array for a plain file, so an empty listing is
            // treated as a file to copy.
            if (assets.length == 0) {
                copyFile(context, path);
            } else {
                String fullPath = FileUtil.concatFileName(SherpaFileUtils.getFileRootPath(context), path);
                File dir = new File(fullPath);
                if (!dir.exists())
                    dir.mkdir();
                for (String asset : assets) {
                    // Asset paths always use '/', whatever the platform separator.
                    copyFileOrDir(context, path + "/" + asset);
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    private static void copyFile(Context context, String filename) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            String newFileName = FileUtil.concatFileName(SherpaFileUtils.getFileRootPath(context), filename);
            // Parent folders are created because the recursion may not have made them for this
            // file.
            new File(newFileName).getParentFile().mkdirs();
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            String fileTitle = filename.substring(filename.lastIndexOf('/') + 1);

            // Check if we are in the branch-packages.json
            if(fileTitle.equals("branch-packages.json"))
            {
                BufferedReader br = new BufferedReader(new FileReader(newFileName));
                try {
                    editionFromJson = new GsonBuilder()
                            .create()
                            .fromJson(br, Edition.class);
                } finally {
                    br.close();
                }
                // The third path segment is the branch folder, with '-' turned back into '/'. For
                // example, "packages/E/release-1/branch-packages.json" gives "release/1",
                // reversing ContainerAPI.createEditionInRelease.
                String branchFromJson = filename.split("/")[2].replaceAll("-", "/");

                // Insert the edition into the tracking table.
                for (Branch branch: editionFromJson.getBranches()) {
                    // Only packages of the branch whose github branch equals that name are
                    // recorded.
                    if(branch.getGithubBranch().equals(branchFromJson)) {
                        for (Package pkg : branch.getPackages()) {
                            EditionTrackingProvider.insertEntryToEditionTrackingTable(context, editionFromJson, branchFromJson, pkg);
                        }
                    }
                }
                new File(newFileName).delete();
            }

            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // closeQuietly closes both streams on the exception path as well; on success they are
            // already closed.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    private static void copyEditionImages(Context context) {
        try {
            if (null != editionFromJson && null != editionFromJson.getImages()) {
                for (String image : editionFromJson.getImages()) {
                    // Each image is read from root/packages/code and copied into
                    // root/release/code_images. Because the catch is outside the loop, one failed
                    // copy skips all remaining images.
                    File source = new File(SherpaFileUtils.getFileRootPath(context) + "/packages/" + editionFromJson.getCode() + "/" + image);
                    File dest = new File(SherpaFileUtils.getFileRootPath(context) + "/release/" + editionFromJson.getCode() + "_images");
                    if (!dest.exists()) {
                        dest.mkdirs();
                    }
                    FileUtils.copyFile(source, new File(dest.getPath() + "/" + image));
                }
            }
        } catch (IOException e) {
            Timber.e(e);
        }
    }
}
