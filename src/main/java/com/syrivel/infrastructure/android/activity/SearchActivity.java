package com.syrivel.infrastructure.android.activity;

import com.squareup.otto.Subscribe;
import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;

/**
 * The search result page (R.string.search_result_menu_page_id); its search items read the searched
 * text from the "query" extra.
 */
public class SearchActivity extends PageFragmentActivity {

    @Override
    protected String getPageId() {
        return getString(R.string.search_result_menu_page_id);
    }

    // Otto finds only the subscribers declared on the registered object's own class.
    @Override
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        super.onEditionResetEvent(event);
    }
}
