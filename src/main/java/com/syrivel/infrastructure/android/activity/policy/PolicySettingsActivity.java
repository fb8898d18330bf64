/*
 * Hosts the policy settings screen: localized title, header and footer around a container that
 * holds PolicySettingsFragment, which holds the actual toggles.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.setting.BaseSettingsActivity;

public class PolicySettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        // The action bar may be absent, in which case the title is simply not set.
        if (actionBar != null) {
            actionBar.setTitle(ResourceUtils.INSTANCE.getLocalizedString("policy_settings_title"));
        }

        // The layout must be in place before findViewById and the fragment transaction, which
        // target its views.
        setContentView(R.layout.policy_setting_activity);

        TextView mainFooter = findViewById(R.id.policy_setting_footer);

        mainFooter.setMovementMethod(LinkMovementMethod.getInstance());

        // replace puts a new PolicySettingsFragment into policy_content on each onCreate.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.policy_content, new PolicySettingsFragment())
                .commit();

        ((TextView) findViewById(R.id.policy_setting_header)).setText(ResourceUtils.INSTANCE.getLocalizedString("policy_setting_top"));
        ((TextView) findViewById(R.id.policy_setting_footer)).setText(ResourceUtils.INSTANCE.getLocalizedString("policy_setting_footer"));

    }

}
