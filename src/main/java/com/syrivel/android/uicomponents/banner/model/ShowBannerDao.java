/*
 * Finds banner data for the banner views: show header images by listing a density-specific release
 * folder, and promo banners by querying the show database. For promo banners, a slot code is
 * resolved first, then banner rows are read for that code and shuffled. Each row's ad images are
 * queried, and a callback adds a ShowPromoBanner only when the matching image file exists in the
 * release folder.
 */
package com.syrivel.android.uicomponents.banner.model;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.domain.advertisment.PromoSlotType;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowBannerDao {

    /**
     * Folder inside the release directory that holds promo images, stored under the MD5 hash of
     * their image path.
     */
    public static final String BANNER_FOLDER = "file_resources";

    /**
     * Find the show header banners of the release folder in the density specific banner directory
     */
    public static List<String> findShowBanners(Context context) {
        // The returned entries keep this relative directory as a prefix, so callers resolve them
        // against the release directory themselves.
        String showBannerDirPath = getBannerFilePath(context);
        List<String> banners = new ArrayList<>();
        String[] files = new java.io.File(SherpaFileUtils.getReleasedFilePath(context, showBannerDirPath)).list();
        // File.list() returns null when the directory is missing or unreadable; that case is
        // treated as empty, so the result is an empty list, not an exception.
        for (String file : files == null ? new String[0] : files) {
            // Only the single home header image and files such as logo-banner-1.png are kept;
            // every other file is skipped.
            if (file.equals("home_header.png") || file.matches("logo-banner-.*\\.png")) {
                banners.add(FileUtil.concatFileName(showBannerDirPath, file));
            }
        }
        return banners;
    }

    private static String getBannerFilePath(Context context) {
        String filePath = SherpaFileUtils.getLocalizedAssetDirPath(R.string.asset_show_banner_dir_path, context);
        String requiredNamedDensity = ResourceUtils.INSTANCE.getRequiredNamedDensity();
        // The localized directory path is a format pattern, and the named density is substituted
        // into its placeholder.
        return String.format(filePath, requiredNamedDensity);
    }

    public static List<ShowPromoBanner> findPromoBanner(final Context context, final String appDriverPromoId,
            String categoryId) {
        String promoSlotCode = resolvePromoSlotCode(context, appDriverPromoId, categoryId);
        List<BannerDto> bannerViewModels = findSponsorizedHeaderByPromoSlotCode(context, promoSlotCode);
        // Shuffling makes the promo order random on each call, so no sponsor is always shown
        // first.
        Collections.shuffle(bannerViewModels);
        final ImageResourceProvider adImageAssetManager = newImageProvider(context);
        final List<ShowPromoBanner> promoBannerList = new ArrayList<>();
        for (final BannerDto vms : bannerViewModels) {
            // Entries are appended through the callback given to applyOnSuccessfullyResult, so
            // rows with no successful image query add nothing to the list.
            adImageAssetManager.queryAdImages(vms.purchasedPromoID)
                    .applyOnSuccessfullyResult(newBannerQueryResultProcessor(context, promoBannerList, vms));
        }
        return promoBannerList;
    }

    /**
     * Purchasable slot types are resolved through the category, others keep the given id
     */
    private static String resolvePromoSlotCode(Context context, String appDriverPromoId, String categoryId) {
        PromoSlotType promoSlotType = PromoSlotType.fromAppDriverPromoId(appDriverPromoId);
        if (promoSlotType.isPurchasable) {
            return findBannerCodeByCategoryId(context, categoryId, promoSlotType);
        }
        return appDriverPromoId;
    }

    private static String findBannerCodeByCategoryId(final Context context, final String categoryId,
            final PromoSlotType promoSlotType) {
        // Returns a single promo code, looked up by the category and by the slot type's database
        // prefix, which is bound as a prefix-match parameter.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_code_by_categoryid)
                .addStringParam(":category", categoryId)
                .addStringPrefixParam(":promoSlotType", promoSlotType.databasePrefix)
                .execForString();
    }

    private static List<BannerDto> findSponsorizedHeaderByPromoSlotCode(Context context, String promoSlotCode) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_banner).addStringParam(
                ":promoId", promoSlotCode).list(cursor -> {
                    BannerDto dto = new BannerDto();
                    dto.promoSlotID = cursor.getString(0);
                    dto.exhibitorId = cursor.getString(1);
                    dto.purchasedPromoID = cursor.getString(2);
                    dto.smartAction = cursor.getString(cursor.getColumnIndex("smart_action"));
                    return dto;
                });
    }

    private static ImageResourceProvider newImageProvider(Context context) {
        DisplayContextProviderFactory contextFactory = new DisplayContextProviderFactory();
        return PluginFactory.createImageResourceProviderFactory()
                .createBannerAdResourceProvider(contextFactory.createScreenContext(context), context);
    }

    private static ImageQueryResultStrategy newBannerQueryResultProcessor(final Context context,
            final List<ShowPromoBanner> promoBannerList, final BannerDto dto) {
        // The stored file name is the MD5 of the image path reported by the query, inside
        // BANNER_FOLDER; a banner is added only when that file exists.
        return img -> {
            String promoBannerFilePath = SherpaFileUtils.getReleasedFilePath(context,
                    FileUtil.concatFileName(BANNER_FOLDER, HashUtil.hashMD5(img.getImagePath())));
            if (FileUtil.fileExist(promoBannerFilePath)) {
                String smartAction = dto.smartAction;
                if (StringUtils.isNullOrEmpty(smartAction)) {
                    // When the row has no smart action, the click falls back to the exhibitor
                    // detail page: for exhibitor id 42 this gives "exhibitordetail/42".
                    smartAction = "exhibitordetail/" + dto.exhibitorId;
                }
                promoBannerList.add(new ShowPromoBanner(promoBannerFilePath, smartAction, dto.purchasedPromoID));
            }
        };
    }
}
