/*
 * Tracks which edition is open in the process and drives its lifecycle against the edition
 * tracking database. initEdition stores the edition in memory, marks it active in the database,
 * registers a receiver for intents whose URI scheme is the edition code, unpacks pending packages
 * and notifies listeners; reset undoes the in-memory and receiver parts. The query methods read
 * the edition code and branch columns into ContainerEdition values and close their cursors.
 * switchEdition chains reset and initEdition, and deleteEdition removes the data stored for one
 * edition.
 */
package com.syrivel.android.core.container

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.syrivel.android.R
import com.syrivel.android.core.db.dataprovider.DataProviderFactory
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.android.statistics.task.InitStatisticsPreferencesStartupTask
import com.syrivel.atouch.infrastructure.android.ATouchApplication
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionInitEvent
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent
import com.syrivel.atouch.infrastructure.android.locale.InitializeUserLocaleTask
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender
import com.syrivel.atouch.plugin.pushnotification.Client
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory
import com.syrivel.infrastructure.android.service.AgendaService
import com.syrivel.smartaction.android.SmartActionReceiver

import java.io.File
import java.util.concurrent.Future

import org.apache.commons.io.FileUtils
import org.jetbrains.anko.doAsync

import timber.log.Timber

object ContainerCore {

	/**
	 * Null until initEdition runs and again after reset; editionCode and register depend on it
	 * being set.
	 */
	private var currentEdition: ContainerEdition? = null

	/**
	 * Throws when no edition is set, so callers should check hasCurrentEdition first.
	 */
	val editionCode: String
		get() = currentEdition!!.editionCode

	/**
	 * Returns an empty string instead of throwing when no edition is set.
	 */
	val fullName: String
		get() = if (currentEdition != null) {
			currentEdition!!.fullName
		} else ""

	/**
	 * One receiver instance serves both intent filters, so a single unregisterReceiver call
	 * removes both registrations.
	 */
	private val smartActionReceiver = SmartActionReceiver()

	fun hasCurrentEdition(): Boolean {
		return currentEdition != null
	}

	fun getActiveEdition(context: Context): ContainerEdition? {
		val sql = context.getString(R.string.sql_req_active_edition_tracking)
		val cursor = EditionTrackingProvider.getInstance(context).rawQuery(sql)

		var container: ContainerEdition? = null
		// Only the first row is read; with no rows the result is null.
		if (cursor.moveToFirst()) {
			container = ContainerEdition(
				cursor.getString(cursor.getColumnIndex("edition_code")),
				cursor.getString(cursor.getColumnIndex("githubBranch"))
			)
		}

		cursor.close()
		return container
	}

	fun getAllEdition(context: Context): List<ContainerEdition> {
		val containerList = ArrayList<ContainerEdition>()
		val sql = context.getString(R.string.sql_req_all_edition_tracking)
		val cursor = EditionTrackingProvider.getInstance(context).rawQuery(sql)

		// Walks every row until past the last one; no rows gives an empty list.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast) {
				containerList.add(
					ContainerEdition(
						cursor.getString(cursor.getColumnIndex("edition_code")),
						cursor.getString(cursor.getColumnIndex("githubBranch"))
					)
				)
				cursor.moveToNext()
			}
		}

		cursor.close()
		return containerList
	}

	fun getEditionFromCode(context: Context, editionCode: String): ContainerEdition? {
		val sql = context.getString(R.string.sql_req_edition_branch)
		val cursor =
			EditionTrackingProvider.getInstance(context).rawQuery(sql, arrayOf(editionCode))
		var container: ContainerEdition? = null

		if (cursor.moveToFirst()) {
			// The code is not read back from the row; the argument is reused.
			val branch = cursor.getString(cursor.getColumnIndex("githubBranch"))
			container = ContainerEdition(editionCode, branch)
		}

		cursor.close()
		return container
	}

	@JvmOverloads
	fun initEdition(
		context: Context,
		containerEdition: ContainerEdition,
		from: String = ""
	) {
		// Must be set before register, which reads editionCode and would throw otherwise.
		currentEdition = containerEdition

		setActiveEdition(context, containerEdition.editionCode, containerEdition.branch)
		register(context)

		// The remaining steps run in order on the calling thread, so pending packages are unzipped
		// before OnEditionInitEvent is posted.
		InitializeUserLocaleTask().run(context)
		InitStatisticsPreferencesStartupTask().run(context)
		ContainerPackageManager.unzipPendingEditionFiles(containerEdition)
		val pushNotificationClient = Client.getInstance(context)
		pushNotificationClient.forceUpdate()

		BaseEventBus.post(OnEditionInitEvent())
		AgendaService.updateAgendaReminders(context)
		// from is recorded with the openEdition statistic; it defaults to an empty string.
		StatisticSender.send(context, "openEdition", from)
	}

	fun initEdition(context: Context, containerEdition: ContainerEdition, listener: () -> Unit): Future<Unit> {
		// Runs the full initialization on a background thread; listener is called on that same
		// thread, and only after initEdition returns normally.
		return doAsync {
			initEdition(context, containerEdition)
			listener()
		}
	}

	fun reset(context: Context) {
		// The event is posted while currentEdition is still set, so subscribers can still read
		// editionCode.
		BaseEventBus.post(OnEditionResetEvent())
		unregister(context)
		ATouchApplication.getInstance(context).setApplicationNotLoaded()
		currentEdition = null
	}

	fun register(context: Context) {
		val smartActionFilter = IntentFilter("com.syrivel.intent.action.SMART_ACTION")
		// Only intents whose data URI scheme equals the edition code match, e.g. scheme ED for
		// code ED.
		smartActionFilter.addDataScheme(editionCode)

		val autoLoadFilter = IntentFilter(Intent.ACTION_VIEW)
		autoLoadFilter.addCategory(Intent.CATEGORY_OPENABLE)
		autoLoadFilter.addCategory(Intent.CATEGORY_BROWSABLE)
		autoLoadFilter.addCategory(Intent.CATEGORY_DEFAULT)
		autoLoadFilter.addDataScheme(editionCode)

		context.applicationContext.registerReceiver(smartActionReceiver, smartActionFilter)
		context.applicationContext.registerReceiver(smartActionReceiver, autoLoadFilter)
	}

	fun unregister(context: Context) {
		try {
			context.applicationContext.unregisterReceiver(smartActionReceiver)
		} catch (e: Exception) {
			// Unregistering a receiver that is not registered throws; this is logged as a warning
			// so reset can continue.
			Timber.w(e.message ?: "")
		}

	}

	private fun setActiveEdition(context: Context, editionCode: String, currentBranch: String) {
		// Runs the removal statement before the set statement, binding code and branch only to the
		// second.
		EditionTrackingProvider.getInstance(context).execSQL(
			context,
			context.resources.getString(R.string.sql_req_remove_active_edition_tracking)
		)

		EditionTrackingProvider.getInstance(context)
			.execSQL(
				context,
				context.resources.getString(R.string.sql_req_set_active_edition_tracking),
				editionCode,
				currentBranch
			)
	}

	fun switchEdition(context: Context, edition: ContainerEdition) {
		// If the same code is already open nothing happens, even when the branch differs;
		// otherwise the old edition is reset first and the home screen is restarted after init.
		if (!hasCurrentEdition()) {
			initEdition(context, edition)
		} else if (editionCode != edition.editionCode) {
			reset(context)

			initEdition(context, edition)

			val resetIntent = NavigationIntentFactory.getResetHomeActivityIntent(context)
			context.startActivity(resetIntent)
		}
	}

	fun deleteEdition(context: Context, editionCode: String, gitHubBranch: String) {
		EditionTrackingProvider.getInstance(context).execSQL(
			context,
			context.resources.getString(R.string.sql_req_delete_edition_tracking),
			editionCode,
			gitHubBranch
		)

		// Preferences, the release folder and the database are keyed by fullName, e.g. code ED
		// with branch feature/x gives ED-feature-x.
		val fullName = ContainerEdition(editionCode, gitHubBranch).fullName
		EditionPreferences.deleteEditionPreference(fullName)
		FileUtils.deleteQuietly(File(SherpaFileUtils.getReleaseRootPath(context, fullName)))
		DataProviderFactory.deleteDatabase(context, fullName)
		setEditionDownloaded(context, editionCode, gitHubBranch, false)
	}
}
