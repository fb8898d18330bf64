package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's agenda: appointments kept as user data of the "agenda" group.
 */
public final class AgendaDataProvider {

    private AgendaDataProvider() {
    }

    /** Stores a new appointment, or saves the changes of one already stored (it has a sherpa key). */
    public static void addAppointement(Context context, Appointment appointment) {
        if (appointment.getId() == null) {
            UserDataProvider.insert(context, appointment);
        } else {
            UserDataProvider.update(context, appointment);
        }
    }

    public static List<Appointment> getAppointments(Context context) {
        List<Appointment> appointments = new ArrayList<>();
        UserDataProvider.getEntities(context, UserDataQuery.newQuery(context).andGroupName(Appointment.DATABASE_GROUP_TYPE).execute(),
                appointments, Appointment::new, null);
        return appointments;
    }

    /** Whether adding that session calls for the paid-session warning (the session is not free). */
    public static boolean isSessionNeedWarning(Context context, Integer sessionId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_session_need_warning)
                .addParam(":id", sessionId.intValue())
                .execForLong() != 0;
    }
}
