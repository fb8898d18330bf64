/*
 * Keeps a local SQLite record of downloaded edition packages. A lazily created shared instance
 * opens the database, whose table is created in onCreate from an SQL string resource. Static
 * helpers insert one row per downloaded package, rewrite an edition's image list and list the
 * recorded package entries for an edition and branch. All SQL text comes from string resources, so
 * each argument array must follow the placeholder order in its resource.
 */
package com.syrivel.infrastructure.android.container.retrofit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProvider;
import com.syrivel.android.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditionTrackingProvider extends DataProvider {
	
	public static final String EDITION_TRACKING_DB           = "edition_tracking.sqlite";
	private String createTrackingTable;
	/**
	 * Created on the first getInstance call and reused after that; later contexts passed to
	 * getInstance don't change it.
	 */
	private static EditionTrackingProvider editionTrackingProvider;
	
	public static EditionTrackingProvider getInstance(Context context){
		if(editionTrackingProvider == null){
			String dblocation = context.getDatabasePath(EDITION_TRACKING_DB).getAbsolutePath();
			editionTrackingProvider = new EditionTrackingProvider(context, dblocation,
					1);
		}
		return editionTrackingProvider;
	}
	
	private EditionTrackingProvider(Context context, String dbLocation, int dbVersion) {
		super(context, EDITION_TRACKING_DB, dbLocation, dbVersion);
		// createTrackingTable must be assigned before anything reaches onCreate, which executes
		// it.
		createEditionTrackingDatabase(context);
		createTrackingTable = context.getString(R.string.sql_req_create_table_edition_tracking);
	}
	
	private void createEditionTrackingDatabase(Context context) {
		String path = context.getDatabasePath(EDITION_TRACKING_DB).getAbsolutePath();
		// The checked file is the database path plus "." plus the name, e.g.
		// ".../edition_tracking.sqlite.edition_tracking.sqlite"; when that is absent, the database
		// is opened by name and closed at once, just to have its file on disk.
		if(!new File(path + "." + EDITION_TRACKING_DB).exists()) {
            SQLiteDatabase db = context.openOrCreateDatabase(EDITION_TRACKING_DB, Context.MODE_PRIVATE, null);
            if (db != null) db.close();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTrackingTable);
	}
	
	public static void insertEntryToEditionTrackingTable(Context context, Edition selectedEd, String gitHubBranch, Package pkgToDownload){
		String reqToInsertEditionTrackingTbl = context.getResources().getString(R.string.sql_req_insert_edition_tracking);
		
		String tmpImgs = null;
		// Images are joined into one string only when the array is non-empty; a null or empty
		// array stores null.
		if(selectedEd.getImages() != null && selectedEd.getImages().length > 0) {
			tmpImgs = StringUtils.arrayStrToSingleStr(selectedEd.getImages());
		}
		// 25 values in the column order of the insert resource. The eighth is the text after the
		// URL's last '/', e.g. "a/b/pkg.zip" gives "pkg.zip"; a URL without '/' yields the whole
		// URL, since -1 + 1 is 0. The last is a fixed false.
		Object[] edtTrkArgs = new Object[]{
				selectedEd.getCode(),
				gitHubBranch,
				pkgToDownload.getType(),
				pkgToDownload.getUrl(),
				pkgToDownload.getByteSize(),
				pkgToDownload.getSha1(),
				pkgToDownload.getReleaseDateTime(),
				pkgToDownload.getUrl().substring(pkgToDownload.getUrl().lastIndexOf('/') + 1),
				selectedEd.getType(),
				selectedEd.getTitle(),
				selectedEd.getSubTitle(),
				selectedEd.getDescription(),
				tmpImgs,
				selectedEd.getStartDate(),
				selectedEd.getEndDate(),
				selectedEd.getVenueName(),
				selectedEd.getVenueCity(),
				selectedEd.getVenueState(),
				selectedEd.getVenueCountry(),
				selectedEd.getEstimatedDownloadSize(),
				selectedEd.isExpired(),
				selectedEd.getExpirationAlert(),
				selectedEd.getSupportedActivtouchVersions(),
				selectedEd.getMaximumBuildType(),
				Boolean.FALSE
		};
		
		getInstance(context).execSQL(context, reqToInsertEditionTrackingTbl, edtTrkArgs);
	}
		
	public static void updateImagesEdtTbl(Context context, String editonCode, String setImages) {
		String reqToUpdateEditionTrackingTbl = context.getResources().getString(R.string.sql_req_update_edition_images);
		// Argument order follows where the two named tokens appear in the resource text, e.g. with
		// :arrayImages first the array is {setImages, editonCode}.
		int imagesIndex = reqToUpdateEditionTrackingTbl.indexOf(":arrayImages");
		int codeIndex = reqToUpdateEditionTrackingTbl.indexOf(":editonCode");
		Object[] updateArgs = imagesIndex < codeIndex
				? new Object[]{setImages, editonCode}
				: new Object[]{editonCode, setImages};
		// Each token, with or without surrounding single quotes, becomes a bare ? so the value is
		// bound rather than inlined.
		reqToUpdateEditionTrackingTbl = reqToUpdateEditionTrackingTbl.replaceAll("'?:arrayImages'?", "?");
		reqToUpdateEditionTrackingTbl = reqToUpdateEditionTrackingTbl.replaceAll("'?:editonCode'?", "?");
		getInstance(context).execSQL(context, reqToUpdateEditionTrackingTbl, updateArgs);
	}
	
	public static List<String> getInstalledPackages(Context context, String editionCode, String gitHubBranch) {
        String getDownloadedPackagesSQLReq = context.getResources().getString(R.string.sql_downloaded_packages_urls_edition_tracking);
        // editionCode and gitHubBranch bind, in that order, to the query's two placeholders.
        Cursor cursor = getInstance(context).rawQuery(getDownloadedPackagesSQLReq, new String[]{editionCode, gitHubBranch});
        List<String> installedPackages = new ArrayList<>();
		// Only the first column of each row is collected; an empty result gives an empty list.
		if(cursor.moveToFirst()){
			do{
				installedPackages.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return installedPackages;
	}
}
