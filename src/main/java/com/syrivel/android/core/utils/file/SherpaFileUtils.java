/*
 * Static helpers that build paths under the app's private files directory (release, package,
 * download, appdriver, JS template and splash-screen folders), read and copy files there, store
 * SHA-1 checksums of release files, measure free space, delete trees recursively and unzip
 * archives with template expansion. Most path methods chain down to getFileRootPath through
 * getReleaseRootPath, getPackageRootPath or getDownloadFolderPath, adding string resources and the
 * user's current locale. Results therefore depend on ContainerCore's edition and the locale at
 * call time. The string readers log failures and return an empty string, while the copy, unzip and
 * checksum helpers rethrow.
 */
package com.syrivel.android.core.utils.file;

import android.content.Context;
import android.os.StatFs;

import com.syrivel.android.R;
import com.syrivel.android.common.archive.AppDriverTemplateService;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.IJsTemplateFileWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import timber.log.Timber;

public class SherpaFileUtils {

    /**
     * 1024 * 1024; used as an integer divisor, so free space is truncated down to whole megabytes.
     */
    private static final int ONE_MEGABYTE_IN_BYTE = 1048576;

    private static final String SPLASH_SCREEN_FOLDER = "splash_screen";

    /**
     * Any failure, such as a missing file or a read error, is logged and returns
     * Constants.EMPTY_STRING, so callers cannot tell an empty file from an unreadable one;
     * closeQuietly runs in finally on every path.
     */
    private static String readFileContent(String  filePath){
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            return IOUtils.inputStreamToString(inputStream);
        } catch (Exception e) {
            Timber.e(e, "Cannot convert device file[%s] to String", filePath);
            return Constants.EMPTY_STRING;
        }finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Only the first editionCode element is used, by getReleaseRootPath; with none, the current
     * edition's full name picks the release folder.
     */
    public static String readReleaseFileContent(final Context context, final String file, final String...editionCode){
        return readFileContent(getReleasedFilePath(context, file, editionCode));
    }

    /**
     * Reads from the release root of the current edition, then the appdriver folder, then the
     * current locale folder, then filePath.
     */
    public static String readLocalizedReleaseFileContent(final Context context, final String filePath) {
        return readFileContent(localizedAppDriverReleaseFilePath(context, filePath));
    }

    /**
     * Returns the files in the localized appdriver folder whose whole name matches fileNameRegex +
     * ".*" + extension; for "menu_" and ".json" the pattern is "menu_.*.json", where the dot of
     * the extension is still a regex wildcard. Returns null when the folder is missing or is not a
     * directory.
     */
    public static File[] getFileWithNameRegex(Context context, String fileNameRegex, String extension){
    	String localeRootPath = SherpaFileUtils.localizedAppDriverReleaseFilePath(context, "");
    	File localeRootFile = new File(localeRootPath);
    	if(!localeRootFile.exists() || !localeRootFile.isDirectory()){
    		return null;
    	}
    	final Pattern pattern = Pattern.compile(fileNameRegex + ".*" + extension);
    	return localeRootFile.listFiles((File dir, String name) -> pattern.matcher(name).matches());
    }

    /**
     * Same as reading a release file of the current edition, but only IOException is caught and
     * turned into ""; other exceptions propagate.
     */
    public static String readEditionFileContent(final Context context, final String fileName){
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, fileName));
            return IOUtils.inputStreamToString(inputStream);
        } catch (IOException e) {
            Timber.e(e, "Cannot convert asset file[%s] to String", fileName);
        }finally {
            IOUtils.closeQuietly(inputStream);
        }
        return "";
    }

    /**
     * The destination is used exactly as given, as a path rather than a name under the release
     * root; failures are logged and swallowed.
     */
    @Deprecated
    public static void copyFileFromAssetsToReleaseFolder2(final Context context, final String fileInAssetFolder, final String fileInReleaseFolder){
    	 InputStream inputStream = null;
         FileOutputStream fileOutputStream = null;
    	try {
            inputStream = context.getAssets().open(fileInAssetFolder);
            fileOutputStream = new FileOutputStream( fileInReleaseFolder);
            IOUtils.copy(inputStream, fileOutputStream);
        } catch (Exception e) {
            Timber.e(e, "Cannot copy file %s to device.", fileInAssetFolder);
        }finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * The destination is the file of the same name under the current edition's release root;
     * failures are logged and rethrown as RuntimeException.
     */
    @Deprecated
    public static void copyFileFromAssetsToReleaseFolder(final Context context, final String fileInAssetFolder, final String targetFileName){
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
        	 // For example, "db" and "a.sqlite" give "db/a.sqlite", and a null or empty folder
        	 // gives just "a.sqlite".
        	 final String assetPathname = (StringUtils.isNullOrEmpty(fileInAssetFolder)?"":fileInAssetFolder + File.separator) + targetFileName;
            inputStream = context.getAssets().open(assetPathname);
            fileOutputStream = new FileOutputStream(getReleasedFilePath(context, targetFileName));
            IOUtils.copy(inputStream, fileOutputStream);
        } catch (Exception e) {
            Timber.e(e, "Cannot copy file %s to device.", fileInAssetFolder);
            throw new RuntimeException(e);
        }finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Lists the entry names directly inside package root/packageFile/targetFilePath; File.list
     * returns null when that path is not a directory.
     */
    public static String[] listFileFromPackageFile(final Context context, final String packageFile, final String targetFilePath) throws IOException {
    	final String fullFilePath = FileUtil.concatFileName(packageFile, targetFilePath);
    	final String packageFilePath = SherpaFileUtils.getPackagePath(context, fullFilePath);
    	final File packageDir = new File(packageFilePath);
    	return packageDir.list();
    }

    @Deprecated
    private static String[] wildcardToRegExp(final String...wildcardFilesName){
        final String[] regexes  = new String[wildcardFilesName.length];
        for (int i = 0; i < wildcardFilesName.length; i++) {
            regexes[i] = wildcardFilesName[i].replace(".","\\.").replaceAll("\\*",".*");
        }
        return regexes;
    }

    /**
     * Joins assetPath with each asset name that matches any wildcard; an asset matching several
     * wildcards is added once per match. A listing IOException is rethrown as RuntimeException.
     */
    public static List<String> findAssetsByWildCards(Context context, String assetPath, String...wildcardFilesName) {
    	List<String> result = new ArrayList<String>();
    	try {
    		String[] regexes = wildcardToRegExp(wildcardFilesName);
			for (String asset : context.getResources().getAssets().list(assetPath)) {
				for (String regexe : regexes) {
					if(asset.matches(regexe)){
						result.add(FileUtil.concatFileName(assetPath, asset));
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    	return result;
    }

    /**
     * Resolves the string resource, then substitutes placeholders through the String overload.
     */
    public static String getLocalizedAssetDirPath(final int resourceFolderPath, final Context context) {
		return getLocalizedAssetDirPath(context.getString(resourceFolderPath), context);
	}

    public static String getLocalizedAssetDirPath(final String assetDirPath, final Context context) {
		// Every "@locale@" becomes the current locale string and every "@show_package@" becomes
		// the show_code resource.
		return assetDirPath.replaceAll("@locale@", LocaleService.getUserCurrentLocaleAsString(context))
				.replaceAll("@show_package@", context.getString(R.string.show_code));
	}

    /**
     * Joins the release root of the given edition, or of the current edition when none is given,
     * with fileName.
     */
    public static String getReleasedFilePath(final Context context, final String fileName, final String...edition){
        return FileUtil.concatFileName(getReleaseRootPath(context, edition), fileName);
    }

    public static String getLocalizedReleaseRootPath(final Context context){
        return FileUtil.concatFileName(getReleaseRootPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }

    public static String getLocalizedDownloadRootPath(final Context context){
        return FileUtil.concatFileName(getDownloadFolderPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }
    public static String getJsTemplateDownloadRootPath(final Context context){
        return FileUtil.concatFileName(getDownloadFolderPath(context), IJsTemplateFileWriter.WEB_RESOURCE_FOLDER);
    }

    public static String getJsTemplateReleaseRootPath(final Context context){
        return FileUtil.concatFileName(getReleaseRootPath(context), IJsTemplateFileWriter.WEB_RESOURCE_FOLDER);
    }

    /**
     * Relative folder "splash_screen/<locale>", joined with "/" rather than File.separator.
     */
    public static String getSplashScreenFolderName(final Context context){
        return SPLASH_SCREEN_FOLDER + "/" + LocaleService.getUserCurrentLocaleAsString(context);
    }

    private static String getSplashScreenReleaseRootPath(final Context context){
        return FileUtil.concatFileName(getReleaseRootPath(context), getSplashScreenFolderName(context));
    }

    /**
     * The folder name is the release_folder_name resource with a suffix appended: the first
     * editionCode when one is given, otherwise ContainerCore's full name; any further elements are
     * ignored.
     */
    public static String getReleaseRootPath(final Context context, final String...editionCode){
        if(editionCode != null && editionCode.length > 0){
            return FileUtil.concatFileName(getFileRootPath(context) , context.getString(R.string.release_folder_name).concat(editionCode[0]));
        }
        return FileUtil.concatFileName(getFileRootPath(context) , context.getString(R.string.release_folder_name).concat(ContainerCore.INSTANCE.getFullName()));
    }

    public static String getPackageRootPath(Context context){
        // The package root uses ContainerCore's edition code as suffix, while the release root
        // defaults to the full name, so the two suffixes can differ.
        return FileUtil.concatFileName(getFileRootPath(context) , context.getString(R.string.package_folder_name).concat(ContainerCore.INSTANCE.getEditionCode()));
    }

    public static String getPackagePath(final Context context, final String dbFileName){
        return FileUtil.concatFileName(getPackageRootPath(context), dbFileName);
    }

    public static String getPackageFile(final Context context, final String packageName, final String filePath){
        return getPackagePath(context, FileUtil.concatFileName(packageName, filePath));
    }

    /**
     * The app's internal files directory; every root path in this class starts from it.
     */
    public static String getFileRootPath(final Context context){
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getDownloadFolderPath(final Context context){
        return FileUtil.concatFileName(getFileRootPath(context) , context.getString(R.string.download_folder_name));
    }

    public static String localizedAppDriverReleaseFilePath(Context context, String fileName){
        // Nested as release root (current edition), appdriver folder resource, current locale,
        // then fileName.
        return FileUtil.concatFileName(FileUtil.concatFileName(getReleaseRootPath(context), FileUtil.concatFileName(context.getString(R.string.appdriver_folder_name), LocaleService.getUserCurrentLocaleAsString(context))), fileName);
    }

    public static String splashScreenReleaseFilePath(Context context, String fileName){
        return FileUtil.concatFileName(getSplashScreenReleaseRootPath(context), fileName);
    }

    /**
     * packageDbFilePath must be a directory. The first name returned by File.list is copied to
     * deviceDbFilePath and then deleted, which moves it. File.list gives no order, so with several
     * files the choice is not fixed, and an empty directory copies nothing. Errors are logged and
     * rethrown.
     */
    public static void copyDatabaseFromPackages(String packageDbFilePath, String deviceDbFilePath) throws Exception {
        String originSyncFilePath;
        String copiedSyncFilePath;
        try {
            File file = new File(packageDbFilePath);
            final String[] sdcardSyncFiles = file.list();

            if (sdcardSyncFiles.length > 0) {
            	originSyncFilePath = sdcardSyncFiles[0];
                copiedSyncFilePath = packageDbFilePath + File.separator + originSyncFilePath;

                File destFile = new File(deviceDbFilePath);
                // mkdir creates only the last missing level of the parent path.
                destFile.getParentFile().mkdir();
                // try-with-resources closes both streams before the source is deleted below.
                try (FileInputStream inputFile = new FileInputStream(copiedSyncFilePath);
                     FileOutputStream outputFile = new FileOutputStream( destFile )) {
                    IOUtils.copy(inputFile, outputFile);
                }
                // Runs only after a successful copy; if the copy throws, the source file stays in
                // place.
                FileUtils.deleteQuietly( new File(copiedSyncFilePath));
            }
		} catch (Exception e) {
			Timber.e(e, "ERROR while copying file [%s] to device", packageDbFilePath);
			throw e;
		}
	}

    /**
     * The caller reads decompressed bytes while the SHA-1 digest is updated; after reading,
     * getMessageDigest() gives the hash of the decompressed data. GZIPInputStream reads the gzip
     * header in its constructor, so non-gzip input fails here with IOException.
     */
    public static InputStream decompressFromStream(InputStream inputStream) throws IOException, NoSuchAlgorithmException {
        DigestInputStream digestInputStream;

		try {
			digestInputStream = new DigestInputStream(new GZIPInputStream(inputStream), MessageDigest.getInstance("SHA1"));
		} catch (IOException e) {
			throw e;
		} catch (NoSuchAlgorithmException e) {
			throw e;
		}

        return digestInputStream;
    }

    /**
     * Loads the whole file into memory and returns its lowercase hex SHA-1. Any failure, including
     * a missing file, is wrapped in RuntimeException.
     */
    private static String bytesToSHA1Hash(String path){
    	FileInputStream inputStream = null;
    	try {
			byte [] byteArray ;
			try {
				inputStream = new FileInputStream(path);
				byteArray = IOUtils.inputStreamToBytes(inputStream);
				return hash(byteArray, "SHA1");
			} catch (Exception e) {
				throw new RuntimeException("Cannot hash bytes array because of bad hash algorithm.", e);
			}
		}finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

    /**
     * Digests the bytes with the named algorithm and hex-encodes them; an unknown algorithm name
     * ends in RuntimeException.
     */
    private static String hash(byte[] bytes, String hashType) {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashType);
            byte[] hash = digest.digest(bytes);
            return byteArray2Hex(hash);
        } catch (Exception e) {
            throw new RuntimeException("Cannot hash bytes array because of bad hash algorithm.", e);
        }
    }

    private static String byteArray2Hex(final byte[] hash) {
        Formatter formatter = new Formatter();
        for (byte b : hash) {
            // "%02x" writes each byte as two unsigned lowercase hex digits: -1 gives "ff" and 10
            // gives "0a", so a 20-byte SHA-1 gives 40 characters.
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    public static int resolveLocalSpaceAvailableInMB(final Context context){
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        // The cast to long before multiplying prevents int overflow: 500000 blocks of 4096 bytes
        // give 2,048,000,000 bytes, which integer division turns into 1953 MB.
        long bytesAvailable = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        return (int) (bytesAvailable / ONE_MEGABYTE_IN_BYTE);
    }

    /**
     * Each name is hashed from the current edition's release folder and stored under that same
     * name. A missing file throws RuntimeException and stops the loop, with checksums for earlier
     * names already stored.
     */
    public static void updateFilesChecksum(final Context context, final List<String> filesName){
        for (String filename: filesName) {
        	String hashFile = bytesToSHA1Hash(SherpaFileUtils.getReleasedFilePath(context, filename));
        	EditionPreferences.INSTANCE.storeChecksum(filename, hashFile);
		}
	}

	/*
	* Deletes the file, or the directory together with all its contents.
 	*/
	public static void forceDelete(final File fileToDelete){
		// Children are removed depth-first because File.delete fails on a non-empty directory.
		if (fileToDelete.isDirectory()) {
			for (File file : fileToDelete.listFiles()) {
				forceDelete(file);
			}
		}
		// The boolean result of delete is ignored, so a file that cannot be removed goes
		// unreported.
		fileToDelete.delete();
	}

	/*
	* Deletes the file, or the directory together with all its contents.
 	*/
	public static void forceDelete(final String fileToDelete){
		// Same depth-first order as the File overload, starting from a File built from the path.
		File file = new File(fileToDelete);
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				forceDelete(child);
			}
		}
		file.delete();
	}

	/**
	 * Unzips an input stream into the target directory; template entries are processed before being written.
	 *
	 * @param context
	 * @param zipFile
	 * @param targetDirectory
	 * @throws IOException
	 */
	public static void unzip(Context context, InputStream zipFile, File targetDirectory) throws IOException {
		// The ZipInputStream wraps the caller's stream and is closed in finally, so the caller's
		// stream is consumed and closed as well.
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipFile));
		try {
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[8192];
			// The canonical form resolves ".." and links once, for comparison with each entry
			// below.
			String targetPath = targetDirectory.getCanonicalPath();
			while ((ze = zis.getNextEntry()) != null) {
				File file = new File(targetDirectory, ze.getName());
				// Reject entries that would be written outside the target directory
				String filePath = file.getCanonicalPath();
				// Appending the separator keeps a sibling such as "/data/t2/x" from passing as
				// inside "/data/t"; an entry "../x" that resolves to "/data/x" is rejected.
				if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
					throw new IOException("Zip entry outside of target directory: " + ze.getName());
				// For file entries the parent is created too, since archives may omit explicit
				// directory entries.
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs())
					throw new FileNotFoundException("Failed to ensure directory: " +
							dir.getAbsolutePath());
				if (ze.isDirectory())
					continue;
				// The extension is compared lowercased, so "A.TEMPLATE" is also processed; the
				// output keeps its own name, extension included.
				if(!FilenameUtils.getExtension(file.getName().toLowerCase()).equals("template")){
					try (FileOutputStream fout = new FileOutputStream(file)) {
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so this copies one entry.
						while ((count = zis.read(buffer)) != -1)
							fout.write(buffer, 0, count);
					}
				} else {
					extractTemplate(context, zis, buffer, file, dir);
				}

			}
		} finally {
			zis.close();
		}
	}

	/**
	 * Buffers the whole entry in memory and decodes it as UTF-8. It then passes the text, the
	 * mdpi_icons_path resource and the entry's directory to AppDriverTemplateService and writes
	 * the result. The output file is opened first, so it exists, possibly empty, even if
	 * processing throws.
	 */
	private static void extractTemplate(Context context, ZipInputStream zis, byte[] buffer, File file, File dir) throws IOException {
		int count;
		try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			 FileOutputStream fout = new FileOutputStream(file)) {
			while ((count = zis.read(buffer)) != -1)
				byteArrayOutputStream.write(buffer, 0, count);

			String content = AppDriverTemplateService.extractTemplateContent(byteArrayOutputStream.toString(StandardCharsets.UTF_8.name()), context.getString(R.string.mdpi_icons_path), dir.getAbsolutePath());
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(content.getBytes());

			while ((count = byteArrayInputStream.read(buffer)) != -1)
				fout.write(buffer, 0, count);
		}
	}
}
