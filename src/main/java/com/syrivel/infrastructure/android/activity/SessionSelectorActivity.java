package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.infrastructure.android.view.SessionListView;

import java.text.ParseException;
import java.util.Date;

import timber.log.Timber;

/**
 * Picks a session for the agenda: the sessions of the day of the "filter" extra (a SQL date), or all
 * of them. The chosen one is returned with its id, name, location and dates.
 */
public class SessionSelectorActivity extends Activity implements SessionListView.SessionListOnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new SessionListView(this, this, resolveDateFilter()));
    }

    private Date resolveDateFilter() {
        String filter = getIntent().getStringExtra("filter");
        if (filter == null) {
            return null;
        }
        try {
            return SimpleDateFormatCache.getSQLDateFormat().parse(filter);
        } catch (ParseException e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public void onClick(String name, String location, Date startDate, Date endDate, Integer sessionId) {
        Intent result = new Intent();
        result.putExtra("id", sessionId.intValue());
        result.putExtra("sessionName", name);
        result.putExtra("location", location);
        result.putExtra("startDate", startDate);
        result.putExtra("endDate", endDate);
        setResult(RESULT_OK, result);
        finish();
    }
}
