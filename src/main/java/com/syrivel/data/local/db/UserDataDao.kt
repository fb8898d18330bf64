/*
 * Reads scan-history rows from a local SQLite query and turns each row into a Lead by parsing its
 * first column as JSON with a lenient Moshi adapter. The Context is fetched from Koin each time it
 * is read, and all the work runs on the IO dispatcher.
 */
package com.syrivel.data.local.db

import android.content.Context
import android.util.MalformedJsonException
import com.syrivel.android.R
import com.syrivel.base.data.remote.MoshiProvider
import com.syrivel.data.local.model.Lead
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object UserDataDao: KoinComponent {
    private val context: Context
        get() = get<Context>()

    @Throws(MalformedJsonException::class)
    suspend fun getLeads(): List<Lead> = withContext(Dispatchers.IO) {
        val res = emptyList<Lead>().toMutableList()
        // The sequence yields the same cursor until moveToNext returns false, and use closes the
        // cursor after the last row is read.
        SQLiteQueryFactory.buildShowDataQuery(context, context.getString(R.string.sql_req_scan_history))
            .execForCursor().use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }
                    .map { it.getString(0) }
                    .mapNotNull {
                        // Backslashes are stripped before parsing, and rows that parse to null are
                        // dropped by mapNotNull.
                        MoshiProvider
                            .moshi
                            .adapter(Lead::class.java)
                            .lenient()
                            .fromJson(it.replace("\\", ""))
                    }
                    .forEach { res.add(it) }
            }

        res
    }
}
