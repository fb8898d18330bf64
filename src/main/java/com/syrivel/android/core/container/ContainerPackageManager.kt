/*
 * Unpacks downloaded edition packages into the release folder and applies each package's file
 * deletions. unzipPendingEditionFiles lists the zip files in an edition's packages folder and, for
 * each in name order, unzips it, creates the show database, deletes the zip and then processes the
 * manifest's filesToDelete list. The Context is obtained from Koin through get().
 */
package com.syrivel.android.core.container

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.syrivel.android.core.service.DatabaseService
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.common.util.StringUtil
import com.syrivel.common.util.file.FileUtil

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import timber.log.Timber

object ContainerPackageManager : KoinComponent {

  const val PACKAGES_FOLDER = "packages"

	/**
	 * Joins dirPath with each segment, turning every slash inside a segment into a dash; e.g.
	 * (root, packages, ED, feature/x) gives root/packages/ED/feature-x. With no segments it
	 * returns an empty string, not dirPath.
	 */
	fun concatFileName(dirPath: String, vararg filePaths: String): String {
		var dirPath = dirPath
		if (filePaths.isNotEmpty()) {
			var file = filePaths[0].replace("/".toRegex(), "-")
			if (file.startsWith(File.separator)) {
				file = file.replaceFirst(File.separator.toRegex(), StringUtil.EMPTY_STRING)
			}
			dirPath = FilenameUtils.concat(dirPath, file)

			for (i in 1 until filePaths.size) {
				file = filePaths[i].replace("/".toRegex(), "-")
				if (file.startsWith(File.separator)) {
					file = file.replaceFirst(File.separator.toRegex(), StringUtil.EMPTY_STRING)
				}
				dirPath = FilenameUtils.concat(dirPath, file)
			}

			return dirPath
		}

		return ""
	}

	/**
	 * Unzips the given package file into the release root directory.
	 *
	 * @param name The path of the package file
	 */
	private fun openPackage(name: String) {
		try {
			val context: Context = get()
			SherpaFileUtils.unzip(context,
				FileInputStream(name),
				File(SherpaFileUtils.getReleaseRootPath(context))
			)
		} catch (e: IOException) {
			// Wrapped as unchecked so it reaches the Throwable handler in
			// unzipPendingEditionFiles.
			throw RuntimeException(e)
		}
	}

	fun unzipPendingEditionFiles(containerEdition: ContainerEdition) {
		try {
			val context: Context = get()
			val imagesDirectory = File(SherpaFileUtils.getReleaseRootPath(context))
			if (!imagesDirectory.exists() || !imagesDirectory.isDirectory) {
				imagesDirectory.mkdirs()
			} else if (imagesDirectory.list().isNullOrEmpty()) {
				imagesDirectory.mkdirs()
			}

			val packagesPath =
				concatFileName(SherpaFileUtils.getFileRootPath(context), PACKAGES_FOLDER, containerEdition.editionCode, containerEdition.branch)
			// list is null when the packages folder does not exist, in which case nothing is
			// unpacked.
			val list = File(packagesPath).list()
			// Sorting by name fixes the order packages are applied, so later packages can
			// overwrite or delete files from earlier ones.
			list?.sort()
			list?.forEach { i ->
				val zipFilePath = FileUtil.concatFileName(packagesPath, i)
				openPackage(zipFilePath)
				DatabaseService.createShowDatabase(context)
				FileUtils.deleteQuietly(File(zipFilePath))
				processFilesToDelete()
			}
		} catch (e: Throwable) {
			Timber.e(e, "Unable to stage asset")
		}
	}

	private fun processFilesToDelete() {
		try {
			val context: Context = get()
			// Read after each unzip, so the manifest most recently extracted is the one used.
			val manifestPath = SherpaFileUtils.getReleasedFilePath(context, "manifest.json")
			BufferedReader(InputStreamReader(FileInputStream(manifestPath), Charsets.UTF_8)).use { fileReader ->
				val tmpJson = JSONObject(fileReader.readText())
				// A missing filesToDelete key throws JSONException, which is only logged.
				val filesToDelete = tmpJson.getJSONArray("filesToDelete")
				if (filesToDelete.length() == 0) {
					return
				}
				// Canonical paths resolve .. and symbolic links, so an entry such as ../x that
				// lands outside the release root is skipped.
				val releaseRoot = File(SherpaFileUtils.getReleaseRootPath(context)).canonicalFile
				for (indexFile in 0 until filesToDelete.length()) {
					val fileToDelete = filesToDelete.getString(indexFile)
					if (fileToDelete != null) {
						FirebaseCrashlytics.getInstance().log("Trying to delete file $fileToDelete")
						val toDeletePath = SherpaFileUtils.getReleasedFilePath(context, fileToDelete)
						val toDeleteFile = File(toDeletePath).canonicalFile
						if (!isInsideDirectory(toDeleteFile, releaseRoot)) {
							Timber.w("File $fileToDelete is outside the release folder, not deleted")
							continue
						}
						toDeleteFile.delete()
						val message = "File $fileToDelete deleted"
						Timber.d(message)
						FirebaseCrashlytics.getInstance().log(message)
					}
				}
			}
		} catch (e: FileNotFoundException) {
			Timber.e(e, "Couldn't find manifest.json")
		} catch (e: SecurityException) {
			Timber.e(e, "File deletion access denied")
		} catch (e: JSONException) {
			Timber.w(e)
		} catch (e: IOException) {
			Timber.w(e, "Unable to delete file")
		}
	}

	private fun isInsideDirectory(file: File, directory: File): Boolean {
		val directoryPath = directory.path
		// The trailing separator keeps /data/rel2/a from matching /data/rel; the root directory
		// itself also does not match.
		val prefix = if (directoryPath.endsWith(File.separator)) directoryPath else directoryPath + File.separator
		return file.path.startsWith(prefix)
	}
}
