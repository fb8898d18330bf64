/*
 * Builds the list of ad and marker images the app still needs to fetch, as DownloadFile entries
 * for a downloader to consume. Banner and full-page ad records are each queried in a landscape and
 * a portrait display context, and marker records through a marker image provider. Every image
 * found becomes a server URL plus a hashed local file name. Images whose hashed name already
 * exists in the released-files area are skipped. Banners and markers are gathered in separately
 * guarded steps, so a failure in one still leaves the other's entries, and the class holds no
 * state between calls.
 */
package com.syrivel.infrastructure.android.service.download;

import android.content.Context;

import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.database.BannerDataProvider;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class DownloadFileBuilder {

    /**
     * Subfolder name inside the package's assets that getBannersFilesToUpdateFromAssets lists; it
     * is also stored in each AssetFile it creates.
     */
    private static final String BANNERS_ASSET_RELATIVE_PATH = "banners";
    private static final String MARKERS_ASSET_RELATIVE_PATH = "markers";

    private DownloadFileBuilder() {
    }

    /**
     * The result is built fresh on each call, from the current database content and screen
     * context.
     */
    public static List<DownloadFile> buildDownloadList(final Context context) {
        List<DownloadFile> downloadList;

        downloadList = composePrecedence(context);

        return downloadList;
    }

    /**
     * Both sections target the same download folder, and banner entries come before marker entries
     * in the returned list. Each section catches its own exceptions, so either part may come back
     * empty without affecting the other.
     */
    private static List<DownloadFile> composePrecedence(final Context context) {
        List<DownloadFile> list = new LinkedList<>();
        String folder = SherpaFileUtils.getDownloadFolderPath(context);

        list.addAll(buildBannersDownload(context, folder));
        list.addAll(buildMarkersDownload(context, folder));

        return list;
    }

    /**
     * Retrieve all ads file to copy from the package file
     *
     * @param context     the current context
     * @param packageFile the package file
     * @return all banners to copy
     */
    public static List<AssetFile> getBannersFilesToUpdateFromAssets(final Context context, final String packageFile) {
        // Any failure while listing, including a null name array (the for-each then throws), is
        // logged, and the method returns the entries collected up to that point instead of
        // propagating.
        List<AssetFile> files = new ArrayList<>();

        try {
            String[] fileNames = SherpaFileUtils.listFileFromPackageFile(context, packageFile, BANNERS_ASSET_RELATIVE_PATH);
            for (String fileName : fileNames) {
                files.add(new AssetFile(BANNERS_ASSET_RELATIVE_PATH, fileName));
            }
        } catch (Throwable t) {
            Timber.e(t, "Unable to list elements in assets/" + BANNERS_ASSET_RELATIVE_PATH);
        }

        return files;
    }

    /**
     * Derives two decorated display contexts from the current screen context, one for landscape
     * and one for portrait, and builds a banner image provider for each, so every banner is
     * resolved for both orientations.
     */
    private static List<Banner> findBannerToDownload(Context context) {
        List<BannerDto> allSponsorizedHeader = new BannerDataProvider().findAllBanners(context);
        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();
        DisplayContextProvider displayContextProvider = displayContextProviderFactory.createScreenContext(context);

        DisplayContextProvider displayContextLandscape = displayContextProviderFactory.
                createLandscapeContextDecorator(displayContextProvider);
        DisplayContextProvider displayContextPortrait = displayContextProviderFactory.
                createPortraitContextDecorator(displayContextProvider);
        ImageResourceProvider imageResourceProviderLandscape =
                imageResourceProviderFactory.createBannerAdResourceProvider(displayContextLandscape, context);
        ImageResourceProvider imageResourceProviderPortrait =
                imageResourceProviderFactory.createBannerAdResourceProvider(displayContextPortrait, context);

        return createDownloadList(allSponsorizedHeader, imageResourceProviderLandscape, imageResourceProviderPortrait);
    }

    private static List<Marker> findMarkerToDownload(Context context) {
        // The marker path uses a single provider with no display context, so each marker is looked
        // up only once.
        List<Marker> allSponsorizedHeader = new MarkerDataProvider(context).findAllImageMarkers();
        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        ImageResourceProvider resourceProvider = imageResourceProviderFactory.createMarkerResourceProvider(context);

        return createDownloadList(allSponsorizedHeader, resourceProvider);
    }

    /**
     * Same construction as findBannerToDownload, but it reads full-page ad records and uses
     * full-page ad providers.
     */
    private static List<Banner> findFullPageAdsToDownload(Context context) {
        List<BannerDto> allSponsorizedHeader = new BannerDataProvider().findAllFullPageAds(context);
        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();
        DisplayContextProvider displayContextProvider = displayContextProviderFactory.createScreenContext(context);

        DisplayContextProvider displayContextLandscape = displayContextProviderFactory.
                createLandscapeContextDecorator(displayContextProvider);
        DisplayContextProvider displayContextPortrait = displayContextProviderFactory.
                createPortraitContextDecorator(displayContextProvider);
        ImageResourceProvider imageResourceProviderLandscape =
                imageResourceProviderFactory.createFullPageAdResourceProvider(displayContextLandscape, context);
        ImageResourceProvider imageResourceProviderPortrait =
                imageResourceProviderFactory.createFullPageAdResourceProvider(displayContextPortrait, context);

        return createDownloadList(allSponsorizedHeader, imageResourceProviderLandscape, imageResourceProviderPortrait);
    }

    /**
     * Queries each record's purchasedPromoID against both providers. A successful result appends a
     * Banner carrying the image path and lookup key through the shared strategy, and an
     * unsuccessful one adds nothing. One record can therefore contribute a landscape entry, a
     * portrait entry, both or none, and nothing here removes duplicates. The returned list is a
     * mutable ArrayList, which buildBannersDownload relies on when it appends full-page ads.
     */
    private static List<Banner> createDownloadList(List<BannerDto> allSponsorizedHeader, ImageResourceProvider imageResourceProviderLandscape, ImageResourceProvider imageResourceProviderPortrait) {
        List<Banner> downloadList = new ArrayList<>();
        ImageQueryResultStrategy imageQueryResultStrategy = resource -> {
            Banner banner = new Banner();

            banner.filename = resource.getImagePath();
            banner.lookupKey = resource.getImageLookUpKey();
            downloadList.add(banner);
        };
        ImageResourceQueryResult imageResourceQueryLandscape;
        ImageResourceQueryResult imageResourceQueryPortrait;

        for (BannerDto bannerDto : allSponsorizedHeader) {
            imageResourceQueryLandscape = imageResourceProviderLandscape.queryAdImages(bannerDto.purchasedPromoID);
            imageResourceQueryPortrait = imageResourceProviderPortrait.queryAdImages(bannerDto.purchasedPromoID);
            imageResourceQueryLandscape.applyOnSuccessfullyResult(imageQueryResultStrategy);
            imageResourceQueryPortrait.applyOnSuccessfullyResult(imageQueryResultStrategy);
        }

        return downloadList;
    }

    /**
     * Marker counterpart: each marker's id is queried once, and every successful result becomes a
     * new Marker built from the resolved image path and lookup key, not the source marker itself.
     */
    private static List<Marker> createDownloadList(List<Marker> allImageMarkers, ImageResourceProvider imageResourceProvider) {
        List<Marker> downloadList = new ArrayList<>();
        ImageQueryResultStrategy imageQueryResultStrategy = resource -> downloadList.add(new Marker(resource.getImagePath(), resource.
                getImageLookUpKey()));
        ImageResourceQueryResult imageResourceQuery;

        for (Marker marker : allImageMarkers) {
            imageResourceQuery = imageResourceProvider.queryMarkerImages(marker.getId());
            imageResourceQuery.applyOnSuccessfullyResult(imageQueryResultStrategy);
        }

        return downloadList;
    }

    private static List<DownloadFile> buildBannersDownload(final Context context, final String downloadFolder) {
        List<DownloadFile> downloadList = new LinkedList<>();

        // Everything in the try shares one catch, so an exception partway keeps the entries
        // already added and drops the remaining banners.
        try {
            List<Banner> banners;

            banners = findBannerToDownload(context);
            // Appends in place to the list from findBannerToDownload, so full-page ads follow the
            // regular banners.
            banners.addAll(findFullPageAdsToDownload(context));
            // Resolved once and reused as the URL prefix for every banner.
            String basePathOfFileOnServer = ShowService.resolveShowParameters(context).getResourceUrl();

            for (Banner banner : banners) {
                // Only images not yet present locally are queued.
                if (!isAlreadyReleased(context, banner)) {
                    downloadList.add(createFileDownload(downloadFolder, basePathOfFileOnServer, banner.lookupKey, banner.filename));
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Unable to extract banner list");
        }

        return downloadList;
    }

    /**
     * Looks inside the released-files location for the MD5 hash of the image name joined under
     * "file_resources". Banners are checked there, while markers are checked without that folder.
     */
    private static boolean isAlreadyReleased(Context context, Banner banner) {
        String hashedFileName = FileUtil.concatFileName("file_resources", HashUtil.hashMD5(banner.filename));
        File file = new File(SherpaFileUtils.getReleasedFilePath(context, hashedFileName));

        return file.exists();
    }

    private static List<DownloadFile> buildMarkersDownload(final Context context, final String downloadFolder) {
        List<DownloadFile> downloadList = new LinkedList<>();

        // Same guarded pattern as the banner section: a failure keeps the entries queued before
        // it.
        try {

            List<Marker> markers;
            markers = findMarkerToDownload(context);

            String basePathOfFileOnServer = ShowService.resolveShowParameters(context).getResourceUrl();
            for (Marker marker : markers) {
                if (!isAlreadyReleased(context, marker)) {
                    downloadList.add(createFileDownload(downloadFolder, basePathOfFileOnServer, marker.getLookupKey(), marker.getImageName()));
                }
            }
        } catch (Exception e) {
            Timber.e(e, "Unable to extract marker list");
        }

        return downloadList;
    }

    /**
     * The marker check uses the bare MD5 hash of the image name as the released file name.
     */
    private static boolean isAlreadyReleased(Context context, Marker marker) {
        String hashedFileName = HashUtil.hashMD5(marker.getImageName());
        File file = new File(SherpaFileUtils.getReleasedFilePath(context, hashedFileName));

        return file.exists();
    }

    /**
     * The local file name is the MD5 hash of the image name, not the name itself, which is why
     * both released-file checks hash the name the same way. Entries built here are always flagged
     * as uncompressed.
     */
    private static DownloadFile createFileDownload(String targetDirectory, String basePathOfFileOnServer, String lookupKey,
                                                   String fileName) {
        DownloadFile download = new DownloadFile();

        download.downloadUrl = composeImageUrl(basePathOfFileOnServer, lookupKey, fileName);
        download.isCompressed = false;
        download.fileName = HashUtil.hashMD5(fileName);
        download.destinationFolder = targetDirectory;

        return download;
    }

    /**
     * Turns the first four characters of the lookup key into nested folders; for example, base
     * "B/", key "ab12x" and file "f.png" give "B/a/b/1/2/f.png". The base is concatenated as is,
     * so it must already end with any separator it needs. A null key yields a null URL. A key
     * shorter than four characters makes substring throw, and the calling section's catch then
     * drops its remaining entries.
     */
    private static String composeImageUrl(String basePathOfFileOnServer, String lookupKey, String fileName) {
        String downloadUrl = null;
        if (lookupKey != null) {
            downloadUrl = basePathOfFileOnServer + lookupKey.substring(0, 1) + "/" + lookupKey.substring(1, 2) + "/" +
                    lookupKey.substring(2, 3) + "/" + lookupKey.substring(3, 4) + "/" + fileName;
        }

        return downloadUrl;
    }
}
