/*
 * Swaps an HTML image in the WebView for a locally resolved one. It first shows a loading gif,
 * then extracts a file name from imageSrc and maps it to a backend URL through a database lookup
 * key. The image is loaded on the main looper and injected as a base64 PNG data URI, or replaced
 * by an error icon on failure. Every script goes back through the callback as a javascript: URL,
 * and the element id is always escaped with toJsStringLiteral.
 */
package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageLoadListener;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderException;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderFacade;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JSImageLoadingAction implements JSAction {

    private static final String JSON_IMAGE_ID_ATTRIBUTE = "imageId";
    private static final String JSON_IMAGE_SRC_ATTRIBUTE = "imageSrc";

    // Builds the resource URL from the first four characters of the file's lookup key
    public static String resolveWeirdBackendFileURL(String fileName, Context context) {
        // An empty or null file name skips the query and yields null.
        if (StringUtils.isNotNullAndNotEmpty(fileName)) {

            String lookupKey = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_fileresource_lookupkey_from_filename)
                    .addStringParam(":filename",fileName).execForString();

            // A key shorter than four characters also yields null, because four single-character
            // folders are needed.
            if (StringUtils.isNotNullAndNotEmpty(lookupKey) && (lookupKey.length() >= 4)) {

                // Example: key "ab12x" and file "pic.png" give resourceUrl + "a/b/1/2/pic.png".
                String folder1 = lookupKey.substring(0, 1);
                String folder2 = lookupKey.substring(1, 2);
                String folder3 = lookupKey.substring(2, 3);
                String folder4 = lookupKey.substring(3, 4);

                return ShowService.resolveShowParameters(context).getResourceUrl() + folder1 + "/" + folder2 + "/" + folder3 + "/" + folder4 + "/" + fileName;
            }
        }
        return null;
    }

    @Override
    public void execute(Context context, JSONObject jsonObject, final JavascriptCallback javascriptCallback) throws JSONException {

        final String htmlImageId = jsonObject.getString(JSON_IMAGE_ID_ATTRIBUTE);
        final String imageSrc = jsonObject.getString(JSON_IMAGE_SRC_ATTRIBUTE);

        // The match is the name after a slash with a jpg, png, jpeg or gif extension, ignoring
        // case. For example, ".../img/photo_1.PNG" gives "photo_1.PNG".
        String fileName = StringUtils.resolveMatchedCaseInsensitiveString(imageSrc, "(?<=/)[a-zA-Z0-9_-]+\\.(jpg|png|jpeg|gif)");

        // Display loading download img
        javascriptCallback.callback("javascript:document.getElementById(" + toJsStringLiteral(htmlImageId) + ").setAttribute('src','file:///android_res/drawable/loading_black.gif');");

        ImageLoaderFacade imageLoaderFacade = new ImageLoaderFacade(context.getApplicationContext());

        // This is null when no name or key was found, and it is passed to the loader as is.
        String imageURLToLoad = resolveWeirdBackendFileURL(fileName, context);

        requestImage(imageLoaderFacade, context, imageURLToLoad, htmlImageId, javascriptCallback);
    }

    private void requestImage(final ImageLoaderFacade imageLoaderFacade, final Context context, final String imageURLToLoad,
                              final String htmlImageId, final JavascriptCallback javascriptCallback) {
        ImageLoadListener imageLoadListener = new ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] imgBytes = byteArrayOutputStream.toByteArray();
                IOUtils.closeQuietly(byteArrayOutputStream);
                // Base64.DEFAULT wraps its output with line breaks, which the replace below
                // removes so the whole script stays on one line.
                String encodedImage = Base64.encodeToString(imgBytes, Base64.DEFAULT);
                String loadImgJS = "javascript:document.getElementById(" + toJsStringLiteral(htmlImageId) +
                        ").setAttribute('src', 'data:image/png;base64," + encodedImage + "');";

                String singleLineScript = loadImgJS.replace("\n", "");
                javascriptCallback.callback(singleLineScript);
            }

            @Override
            public void onImageFailed(ImageLoaderException imageLoaderException) {
                showErrorIcon(javascriptCallback, htmlImageId);
            }
        };

        // Methods exposed to JavaScript run on a WebView background thread, so the load is posted
        // to the main looper.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(() -> imageLoaderFacade.loadImage(imageURLToLoad, imageLoadListener));
    }

    private void showErrorIcon(JavascriptCallback javascriptCallback, String imageID) {
        javascriptCallback.callback("javascript:document.getElementById(" + toJsStringLiteral(imageID)
                + ").setAttribute('src', 'file:///android_res/drawable/icon.png');");
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder literal = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                literal.append(c);
            } else {
                literal.append(String.format("\\u%04x", (int) c));
            }
        }
        return literal.append("'").toString();
    }
}
