/*
 * Displays a startup image taken from released files, with Glide loading it into the ImageView
 * supplied by StartupImageFragment. The file name comes from the "imageRes" argument and is
 * resolved to a file URI by trying three name variants. Without arguments, only the bundled icon
 * is shown.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.startup.StartupImageFragment;

import java.io.File;
import java.io.FileNotFoundException;

import timber.log.Timber;

public class FileImageFragment extends StartupImageFragment {


    @Override
    protected void setImageDrawable(ImageView imageView) {
        Bundle bundle = getArguments();
        String imageUri;
        if (bundle != null) {
            imageUri = getDecodedImageUri(getContext(), bundle.getString("imageRes"));
            // The icon is requested as a thumbnail, so it shows until the full image is ready.
            Glide.with(this)
                    .load(imageUri)
                    .thumbnail(Glide.with(this).load(R.drawable.icon))
                    .into(imageView);
        } else {
            Glide.with(this)
                    .load(R.drawable.icon)
                    .into(imageView);
        }
    }

    // Tries the startup-path prefixed file, then the plain file name, then the density prefixed file
    private String getDecodedImageUri(Context context, String fileName) {
        // With fileName splash.png, the candidates are <startup path>_splash.png, then splash.png,
        // then <density>_splash.png, each turned into a path by splashScreenReleaseFilePath.
        File file = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, ResourceUtils.INSTANCE.getStartupImagePath() + "_" + fileName));
        if(file.exists()){
            return Uri.fromFile(file).toString();
        }

        file = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, fileName));
        if(file.exists()){
            return Uri.fromFile(file).toString();
        }

        String density = ResourceUtils.INSTANCE.getNamedDensity();
        file = new File(SherpaFileUtils.splashScreenReleaseFilePath(context, density + "_" + fileName));

        // The last candidate's URI is returned even when that file is missing; in that case it is
        // also logged and shown in a toast.
        String uri = Uri.fromFile(file).toString();

        if(!file.exists()){
            Timber.e(new FileNotFoundException(uri));
            Toast.makeText(context, "Image not found:\n" + uri,  Toast.LENGTH_LONG).show();
        }

        return uri;

    }
}
