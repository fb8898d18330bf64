package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Shared helpers for list row strategies: icon path lookup and icon loading.
 */
public class BaseTypeStrategy {

    private final Context context;

    public BaseTypeStrategy(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Resolves the path of an icon based in an xml node structure.
     * @param node xml node
     * @return path
     */
    protected String resolveIconPath(XMLNode node) {
        String icon = node.getAttribute("icon");
        // Falls back to the "ressourceId" attribute when "icon" is null or empty.
        return StringUtils.isNotNullAndNotEmpty(icon) ? icon : node.getAttribute("ressourceId");
    }

    /**
     * Adds icon to view.
     * @param image image view
     * @param iconPath icon path
     * @return always true
     */
    public boolean buildIcon(ImageView image, String iconPath) {
        // With an empty path the image view is left as it was. Otherwise the released copy of
        // images/<resolution folder>/iconPath is loaded.
        if (StringUtils.isNotNullAndNotEmpty(iconPath)) {
            Glide.with(this.context)
                    .load(SherpaFileUtils.getReleasedFilePath(this.context, FileUtil.concatFileName("images",
                            FileUtil.concatFileName(ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(), iconPath))))
                    .into(image);
        }
        return true;
    }
}
