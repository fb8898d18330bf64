/*
 * Loads images by URL through Volley, backed by a disk LRU cache of 25 MB created with the app's
 * package name. init wires the request queue and the loader into a chain of strategies. Every
 * request goes through the resulting SwitchablePauseResumeStrategy, which pause() and resume()
 * also drive. loadImage adapts Volley callbacks to ImageLoadListener. loadImageInto adds binding
 * to a view: the ImageView's tag holds the URL the view currently expects, and results for any
 * other URL are dropped.
 */
package com.syrivel.atouch.infrastructure.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.image.strategy.ImageLoaderStrategy;
import com.syrivel.atouch.infrastructure.android.image.strategy.PutOnPendingRequestOnPauseStrategy;
import com.syrivel.atouch.infrastructure.android.image.strategy.SwitchablePauseResumeStrategy;
import com.syrivel.atouch.infrastructure.android.image.strategy.VolleyImageLoaderStrategy;

import org.simpleframework.xml.core.MethodException;

import timber.log.Timber;

public class ImageLoaderFacade implements ImageResourceLoader {

    /**
     * 1024 * 1024 * 25 = 26,214,400 bytes, the maximum size passed to the disk cache.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 25;
    private static Bitmap.CompressFormat 			DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int  							DISK_IMAGECACHE_QUALITY = 100;  //PNG is lossless so quality is ignored but must be provided

    private ImageLoaderStrategy currentStrategy;

    public ImageLoaderFacade(Context context) {
        init(context);
    }

    private void init(Context context) {
        DiskLruImageCache diskLruImageCache = new DiskLruImageCache(context,
                context.getPackageName(),
                DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT,
                DISK_IMAGECACHE_QUALITY
        );
        RequestQueue queue = Volley.newRequestQueue(context);
        ImageLoader imageLoader = new ImageLoader(queue, diskLruImageCache);
        VolleyImageLoaderStrategy volleyImageLoaderStrategy = new VolleyImageLoaderStrategy(imageLoader, queue);
        // The pause strategy wraps the Volley strategy, and the switchable strategy receives both
        // the wrapped strategy and the direct one.
        PutOnPendingRequestOnPauseStrategy pauseStrategy = new PutOnPendingRequestOnPauseStrategy(volleyImageLoaderStrategy);

        currentStrategy = new SwitchablePauseResumeStrategy(pauseStrategy, volleyImageLoaderStrategy);
    }

    @Override
    public void loadImageInto(final String imageUrl, final ImageView image, final ImageLoadListener listener) {
        // Every call is logged at error level together with the URL before loading starts.
        Timber.e(new MethodException("ImageLoaderFacade.loadImageInto has been used: "+imageUrl));
        // The placeholder shows while the image loads. Tagging the view with the URL lets the
        // callbacks below detect reuse: if the view has since been given another URL or cleared by
        // initView, the result is ignored.
        image.setImageResource(R.drawable.loading);
        image.setTag(imageUrl);
        loadImage(imageUrl, new ImageLoadListener() {

            @Override
            public void onImageLoaded(Bitmap resources) {
                if (imageUrl.equals(image.getTag())) {
                    // Clearing the tag means a later response for this same request no longer
                    // matches, so it is not applied to the view again.
                    image.setTag(null);
                    image.setImageBitmap(resources);
                    listener.onImageLoaded(resources);
                }
            }

            @Override
            public void onImageFailed(ImageLoaderException e) {
                if (imageUrl.equals(image.getTag())) {
                    image.setImageBitmap(null);
                    listener.onImageFailed(e);
                }
            }
        });
    }

    @Override
    public void loadImageInto(final String imageUrl, final ImageView image) {
        // Delegates with a listener that does nothing, so only the view itself is updated.
        this.loadImageInto(imageUrl, image, new ImageLoadListener() {

            @Override
            public void onImageLoaded(Bitmap resources) {
            }

            @Override
            public void onImageFailed(ImageLoaderException e) {
            }
        });
    }

    @Override
    public void initView(ImageView imageView) {
        // A null tag never equals any URL, so callbacks still pending for this view are discarded.
        final String imageUrl = null;
        imageView.setTag(imageUrl);
    }

    public void loadImage(final String imageUrl, final ImageLoadListener listener) {
        final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer resources, boolean flag) {
                // Responses without a bitmap are skipped, so the listener is called only with a
                // decoded image.
                if(resources.getBitmap() != null){
                    listener.onImageLoaded(resources.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                listener.onImageFailed(new ImageLoaderException("Unable to load image " + imageUrl, e));
            }
        };
        try {
            currentStrategy.push(imageUrl, imageListener);
        }
        catch(Exception e){
            listener.onImageFailed(new ImageLoaderException("Unable to load image " + imageUrl, e));
        }
    }

    public void pause() {
        currentStrategy.pause();
    }

    public void resume() {
        currentStrategy.resume();
    }
}
