/*
 * Exports the stored leads to a CSV file in the app cache and offers it to an email app as an
 * attachment. exportLeadsAndSendByEmail runs on an IO coroutine and reads the leads from
 * UserDataDao. If there are any, it creates a fresh cache file, writes one CSV line per lead, and
 * then builds a mailto intent that shares the file through FileProvider. An empty result, or any
 * exception, ends in a localized toast instead.
 */
package com.syrivel.domain.leads

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.syrivel.android.R
import com.syrivel.base.toastFromInjectedContext
import com.syrivel.data.local.ResourceUtils
import com.syrivel.data.local.db.UserDataDao
import com.syrivel.data.local.model.Lead
import com.syrivel.data.local.model.toCSV
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

object LeadsRepository : KoinComponent {

    /**
     * The name is fixed, so each export replaces the previous one in the same folder.
     */
    private const val FILE_NAME = "leads_export.csv"

    /**
     * The context is resolved from Koin on every access, not stored in the object.
     */
    private val context: Context
        get() = get()

    fun exportLeadsAndSendByEmail() {
        // The scope is not tied to any lifecycle, and callers get no job handle to cancel or
        // await.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val leads = UserDataDao.getLeads()
                if (leads.isNotEmpty()) {
                    // create sharable leads export file
                    val leadsFile = createCachedFile()
                    writeLeads(leadsFile, leads)
                    // The recipient list is empty, so the user fills in the address in the mail
                    // app.
                    sendMail(emptyList(), leadsFile)
                } else {
                    toastFromInjectedContext(
                        context,
                        ResourceUtils.getLocalizedString("email_export_leads_no_lead_found"),
                        Toast.LENGTH_LONG
                    )
                }
            } catch (e: Exception) {
                // Failures from the DAO, file I/O or building the share URI all land here, are
                // logged, and become one generic toast.
                Timber.e(e)
                toastFromInjectedContext(
                    context,
                    ResourceUtils.getLocalizedString("smart_action_cannot_be_performed"),
                    Toast.LENGTH_LONG
                )
            }
        }
    }

    private suspend fun createCachedFile(): File = withContext(Dispatchers.IO) {
        val cachedFolder = File(context.cacheDir, "exports")
        if (!cachedFolder.exists()) {
            // mkdir creates only this last folder level, and its result is ignored. If it fails,
            // createNewFile throws and the catch above handles it.
            cachedFolder.mkdir()
        }

        val leadsFile = File(cachedFolder, FILE_NAME)
        // Deleting first means the file starts empty rather than keeping rows from an earlier
        // export.
        if (leadsFile.exists()) leadsFile.delete()
        leadsFile.createNewFile()
        return@withContext leadsFile
    }

    private suspend fun writeLeads(
        file: File,
        leads: List<Lead>
    ): List<Lead> = withContext(Dispatchers.IO) {
        // use closes and flushes the writer even if toCSV throws. No header row is written, only
        // one line per lead.
        file.printWriter().use { out ->
            leads.forEach { lead ->
                out.println(lead.toCSV())
            }
        }
        return@withContext leads
    }

    private fun sendMail(emailsSelected: List<String>, file: File) {
        val chooserTitle = ResourceUtils.getLocalizedString("select_email_account")
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider".
        val uri: Uri = FileProvider.getUriForFile(
            context,
            "${context.applicationContext.packageName}.fileprovider",
            file
        )
        // ACTION_SENDTO with a mailto: URI limits matching activities to email clients.
        val sendIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, emailsSelected.toTypedArray())
            putExtra(
                Intent.EXTRA_SUBJECT,
                ResourceUtils.getLocalizedString("email_export_leads_subject").format(context.getString(R.string.app_name))
            )
            putExtra(Intent.EXTRA_TEXT, ResourceUtils.getLocalizedString("email_export_leads_text"))
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        val resInfoList = context.packageManager.queryIntentActivities(
            sendIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        // Each matching mail app is granted access to the content URI, because the intent itself
        // carries no grant flags.
        for (resolveInfo in resInfoList) {
            context.grantUriPermission(
                resolveInfo.activityInfo.packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }

        // If no app handles mailto, nothing is shown and the method returns silently.
        if (sendIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(
                Intent.createChooser(
                    sendIntent,
                    chooserTitle
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
