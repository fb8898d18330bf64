/*
 * Opens a DiskLruCache once in the constructor; if that fails, getBitmap and putBitmap do nothing.
 * getBitmap decodes the file stored under the hashed key, and putBitmap compresses the bitmap into
 * an editor's file, commits and flushes. Both are synchronized on the instance, so a read and a
 * write never overlap.
 */
package com.syrivel.atouch.infrastructure.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.syrivel.common.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Image cache of the Volley image loader kept on disk, in the app's cache folder, least recently
 * used images going first once the size is reached. Keys are the MD5 of the request keys.
 */
class DiskLruImageCache implements ImageLoader.ImageCache {

    /**
     * Part of the cache's journal check: changing it makes DiskLruCache discard existing entries
     * on open.
     */
    private static final int APP_VERSION = 1;
    /**
     * One file per entry, hence index 0 in getFile.
     */
    private static final int VALUE_COUNT = 1;

    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    private DiskLruCache diskCache;

    DiskLruImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
        this.compressFormat = compressFormat;
        this.quality = quality;
        try {
            diskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName), APP_VERSION, VALUE_COUNT, diskCacheSize);
        } catch (IOException e) {
            Timber.e(e, "Unable to open the image disk cache");
        }
    }

    @Override
    public synchronized Bitmap getBitmap(String url) {
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = diskCache.get(HashUtil.hashMD5(url));
            // decodeFile returns null when the file cannot be decoded, and null tells the loader
            // the image is not cached.
            return value == null ? null : BitmapFactory.decodeFile(value.getFile(0).getAbsolutePath());
        } catch (IOException e) {
            Timber.w(e, "Unable to read %s from the image cache", url);
            return null;
        }
    }

    @Override
    public synchronized void putBitmap(String url, Bitmap bitmap) {
        if (diskCache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = diskCache.edit(HashUtil.hashMD5(url));
            // edit gives null while another edit of the same key is open; the bitmap is then not
            // stored.
            if (editor == null) {
                return;
            }
            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                bitmap.compress(compressFormat, quality, out);
            }
            editor.commit();
            diskCache.flush();
        } catch (IOException e) {
            Timber.w(e, "Unable to write %s in the image cache", url);
        } finally {
            if (editor != null) {
                // Rolls the entry back when opening the stream, compressing or committing threw;
                // after a successful commit it does nothing.
                editor.abortUnlessCommitted();
            }
        }
    }
}
