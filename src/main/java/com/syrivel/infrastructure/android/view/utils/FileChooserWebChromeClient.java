/*
 * Handles file input requests from web pages by launching a system chooser and returning the
 * picked URI to the page. openFileChooser takes a single-URI callback, adapts it and opens a
 * document picker with request code 2. onShowFileChooser opens a content picker with request code
 * 1, optionally offering a camera capture once the camera permission is granted. Both store the
 * pending callback in uploadFileCallback and tell the host it must not be destroyed until the
 * result callback in startActivityForResult answers the page and allows destruction again. The
 * request code chooses how the returned Intent is turned into a URI.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FileChooserWebChromeClient extends WebChromeClient {

    private static final String DEFAULT_MIME_TYPE = "image/*";

    /**
     * Request codes identify which picker produced a result: 1 goes to resolveUriFromLollipop, 2
     * to resolveUriForKitkatAndOlder.
     */
    private static final int ANDROID_5up_INPUT_FILE_REQUEST_CODE = 1;
    private static final int ANDROID_4x_INPUT_FILE_REQUEST_CODE = 2;

    /**
     * Camera output file and its "file:" path from the latest camera intent, used when the camera
     * result carries no data.
     */
    private File photoFile;
    private String cameraPhotoPath;
    private final Context context;
    private final ICanDestroyOnStopEvent canDestroyImpl;
    /**
     * The single pending page callback; answered at most once and then cleared.
     */
    private ValueCallback<Uri[]> uploadFileCallback;

    /**
     * Implemented by BaseWebView to block its destruction while a chooser is in front.
     */
    public interface ICanDestroyOnStopEvent {
        void canDestroy(boolean canDestroy);
    }

    public FileChooserWebChromeClient(Context context, ICanDestroyOnStopEvent canDestroyImpl) {
        this.context = context;
        this.canDestroyImpl = canDestroyImpl;
    }

    public void openFileChooser(final ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (canDestroyImpl != null) {
            canDestroyImpl.canDestroy(false);
        }

        uploadFileCallback = createCallbackBridge(uploadFile);

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.setType(StringUtils.isNullOrEmpty(acceptType) ? DEFAULT_MIME_TYPE : acceptType);
        startActivityForResult(
                Intent.createChooser(intent, ResourceUtils.INSTANCE.getLocalizedString("internal_webview_file_browser_title")),
                ANDROID_4x_INPUT_FILE_REQUEST_CODE
        );
    }

    private ValueCallback<Uri[]> createCallbackBridge(final ValueCallback<Uri> uploadFile) {
         return param -> {
             // A null or empty result is forwarded as null, so the legacy callback is also called on
             // cancel.
             if (param != null && param.length > 0) {
                 uploadFile.onReceiveValue(param[0]);
             } else {
                 uploadFile.onReceiveValue(null);
             }
        };
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (canDestroyImpl != null) {
            canDestroyImpl.canDestroy(false);
        }
        // A still-pending earlier callback is answered with null before being replaced, so that
        // earlier request is not left waiting.
        if (uploadFileCallback != null) {
            uploadFileCallback.onReceiveValue(null);
        }
        uploadFileCallback = filePathCallback;

        createFileChooserForLollipop(webView.getContext(), fileChooserParams.getAcceptTypes());
        // Returning true tells WebView this client will answer filePathCallback.
        return true;
    }

    private void createFileChooserForLollipop(final Context context, final String[] acceptTypes) {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType(acceptTypes.length == 0 ? DEFAULT_MIME_TYPE : TextUtils.join(",", acceptTypes));

        String mimeType = contentSelectionIntent.getType();
        // Any "video/" type in the joined string selects a video capture intent instead of a photo
        // one; the example above picks video.
        Intent intentCamera = createCameraIntent(context, mimeType.toLowerCase().contains("video/"));
        if (intentCamera == null) {
            startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);
        } else {
            final FragmentActivity fragmentActivity = (FragmentActivity) context;
            // With a camera available, the chooser waits for the CAMERA permission request, code
            // 105. Granted adds the camera option, denied opens the chooser without it, and an
            // empty grant result starts nothing.
            FragmentUtils.requestPermissionsResult(fragmentActivity, new String[]{Manifest.permission.CAMERA},
                    105, (requestCode, permissions, grantResults) -> {
                        if (grantResults.length > 0 && requestCode == 105) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                startChooserForLollipop(context, contentSelectionIntent, intentCamera, acceptTypes);
                            } else {
                                startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);
                            }
                        }
                    });
        }
    }

    private Intent createCameraIntent(Context context, boolean isVideo) {
        Intent intentCapturePhoto = new Intent(!isVideo ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        // If there is a camera application to handle the intent, create a file for storing the media.
        if (intentCapturePhoto.resolveActivity(context.getPackageManager()) != null) {
            // Cleared first so a failed file creation leaves no earlier file for the result
            // resolver.
            photoFile = null;
            try {
                photoFile = createImageFile(context, isVideo);
                intentCapturePhoto.putExtra("PhotoPath", cameraPhotoPath);
            } catch (Exception ex) {
                // Error occurred while creating the File
                Timber.e(ex, "Unable to create output file for camera");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix lets resolveUriFromLollipop parse the path as a file URI.
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                intentCapturePhoto.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                return intentCapturePhoto;
            }
        }
        // Null when no app handles the capture action or the output file could not be created; the
        // chooser then offers only content.
        return null;
    }

    private File createImageFile(Context context, boolean isVideo) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name is CAMERA_ followed by a yyyyMMdd_HHmmss timestamp; createTempFile adds a
        // unique part and the suffix. If the external cache directory is null, the default
        // temporary directory is used.
        String imageFileName = "CAMERA_" + timeStamp + "_";
        String suffix = !isVideo ? ".jpg" : ".mp4";
        // Save the image file: current temp and name to use with file uri
        return File.createTempFile(imageFileName, suffix, context.getExternalCacheDir());
    }

    private void startChooserForLollipop(Context context, Intent contentSelectionIntent, Intent intentCamera, String[] acceptTypes) {
        final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        chooserIntent.putExtra(Intent.EXTRA_TITLE,  ResourceUtils.INSTANCE.getLocalizedString("internal_webview_file_browser_title"));
        if (intentCamera != null) {
            // The camera intent is offered as an extra entry next to the content pickers.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});
        }
        startActivityForResult(chooserIntent, ANDROID_5up_INPUT_FILE_REQUEST_CODE);
    }

    private void startActivityForResult(Intent chooserIntent, int requestCode) {
        // The context must be a FragmentActivity.
        final FragmentActivity fragmentActivity = (FragmentActivity) context;
        FragmentUtils.startActivityForResult(fragmentActivity, chooserIntent, requestCode, new FragmentUtils.ActivityResultCallback() {
            private PageFragmentActivity pageFragmentActivity;
            private ArrayList<Boolean> contentReload;

            @Override
            public void onInit() {
                // For a PageFragmentActivity, the pending reload content is saved and reset and
                // onboarding is turned off while the chooser is open; onResult hands the saved
                // value back through notifyPostponeReloadContent.
                if (context instanceof PageFragmentActivity) {
                    pageFragmentActivity = (PageFragmentActivity) context;
                    contentReload = pageFragmentActivity.getReloadContent();
                    pageFragmentActivity.resetReloadContent();
                    pageFragmentActivity.setShowOnBoarding(false);
                }
            }

            @Override
            public void onResult(final int requestCode, final int resultCode, final Intent data) {
                // The page is answered first, then the postponed reload is restored and
                // destruction is allowed again.
                sendUserChoiceToWebpage(requestCode, resultCode, data);
                if (pageFragmentActivity != null) {
                    pageFragmentActivity.notifyPostponeReloadContent(contentReload);
                }

                if (canDestroyImpl != null) {
                    canDestroyImpl.canDestroy(true);
                }
            }
        });
    }

    /**
     * The callback is answered at most once and then cleared. With RESULT_OK but no resolved URI,
     * or with any other result code, null is sent.
     */
    private void sendUserChoiceToWebpage(int requestCode, int resultCode, Intent data) {
        if (uploadFileCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                Uri[] result = resolveUriByAndroidVersion(requestCode, resultCode, data);
                uploadFileCallback.onReceiveValue(result.length > 0 ? result : null);
            } else {
                uploadFileCallback.onReceiveValue(null);
            }
            uploadFileCallback = null;
        }
    }

    private Uri[] resolveUriByAndroidVersion(int requestCode, int resultCode, Intent data) {
        Uri uri;
        // Request code 2 comes from openFileChooser; any other code uses the camera-aware
        // resolver.
        if (requestCode == ANDROID_4x_INPUT_FILE_REQUEST_CODE) {
            uri = resolveUriForKitkatAndOlder(data);
        } else {
            uri = resolveUriFromLollipop(data);
        }
        // A null Uri becomes an empty array, so the caller sends null.
        return uri == null ? new Uri[0] : new Uri[]{uri};
    }

    /**
     * Runs only with RESULT_OK; data is expected to be non-null.
     */
    private Uri resolveUriForKitkatAndOlder(Intent data) {
        Uri uriImage = data.getData();

        int takeFlags = data.getFlags();
        // Only the read and write grant bits are kept, the modes takePersistableUriPermission
        // takes.
        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getContentResolver().takePersistableUriPermission(uriImage, takeFlags);
        // A document id such as "image:42" splits into a type and the row id "42", which is looked
        // up in the images table for its file path. A segment without a colon returns the document
        // URI as is.
        String[] segmentParts = uriImage.getLastPathSegment().split(":");
        if (segmentParts.length < 2) {
            return uriImage;
        }
        String id = segmentParts[1];
        final String[] imageColumns = {MediaStore.Images.Media.DATA };
        final Uri uri = getUri();
        String file = Constants.EMPTY_STRING;
        try {
            Cursor imageCursor = context.getContentResolver().query(uri, imageColumns,
                    MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
            if (imageCursor != null) {
                if (imageCursor.moveToFirst()) {
                    file = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                imageCursor.close();
            }
        } catch (Exception e) {
            // A failed query shows its message and falls back to the document URI.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // A found path becomes a file URI; otherwise the document URI is returned.
        return TextUtils.isEmpty(file) ? uriImage : Uri.fromFile(new File(file));
    }

    private Uri getUri() {
        // The internal images table is used when external storage is not mounted.
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private Uri resolveUriFromLollipop(Intent data) {
        // No result Intent together with a camera path means the camera wrote to the prepared
        // file.
        if (data == null && cameraPhotoPath != null) {
            return Uri.parse(cameraPhotoPath);
        }

        String dataString = data == null ? null : data.getDataString();
        // Otherwise the Intent's data string wins; with none, the prepared camera file is used,
        // and without that the result is null.
        return dataString != null ? Uri.parse(dataString) : photoFile != null ? Uri.fromFile(photoFile) : null;
    }
}
