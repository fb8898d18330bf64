/*
 * Shows a first-run data-policy screen and records the user's choices: onCreate builds the view
 * and wires a statistics opt-in icon and a continue button to PolicyManager. The icon is drawn
 * from the stored statistics permission, and each tap on its container flips that permission and
 * redraws the icon. The back key is ignored, so the continue button is the way out, and it marks
 * the policy as displayed before finishing.
 */
package com.syrivel.infrastructure.android.activity.policy;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

public class PolicyMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide animation on entry; finish() repeats the same pair so that leaving uses the same
        // animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        setContentView(R.layout.policy_activity);
        EditionPackageResources instance = EditionPackageResources.Companion.getInstance();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        final ImageView appUserInfo = (ImageView) findViewById(R.id.policy_checkbox_app_user_icon);
        // The icon and the continue button share the edition's tone6 colour.
        appUserInfo.setColorFilter(instance.getTone6());
        // Draws the icon from the stored permission before any tap, so it matches the saved state.
        initToggle(appUserInfo);

        findViewById(R.id.policy_checkbox_app_container).setOnClickListener(view -> toggle(appUserInfo));

        Button button = (Button) findViewById(R.id.policy_button_continue);
        button.setBackgroundColor(instance.getTone6());
        button.setOnClickListener(v -> {
            PolicyManager.setHasBeenDisplayed(PolicyMainActivity.this);
            finish();
        });

        TextView mainFooter = findViewById(R.id.policy_setting_footer);

        // LinkMovementMethod makes links in the localized footer text clickable.
        mainFooter.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView) findViewById(R.id.policy_text_title)).setText(ResourceUtils.INSTANCE.getLocalizedString("policy_title"));
        ((TextView) findViewById(R.id.policy_text_main)).setText(ResourceUtils.INSTANCE.getLocalizedString("policy_text"));
        ((TextView) findViewById(R.id.policy_checkbox_app_user_information)).setText(ResourceUtils.INSTANCE.getLocalizedString("policy_preference_checkbox_app_user_information"));
        ((TextView) findViewById(R.id.policy_setting_footer)).setText(ResourceUtils.INSTANCE.getLocalizedString("policy_main_footer"));
    }

    private void initToggle(ImageView appUserInfo) {
        // Opt-in image when stats are permitted, opt-out image otherwise.
        if (PolicyManager.hasPermissionStats(this)) {
            appUserInfo.setImageResource(R.drawable.checkbox_optin);
        } else {
            appUserInfo.setImageResource(R.drawable.checkbox_optout);
        }
    }

    /**
     * Reads the stored flag, saves its inverse and shows the image for the new value. For example,
     * a stored true becomes false and the icon switches to checkbox_optout.
     */
    public void toggle(ImageView appUserInfo) {
        boolean permissionStats = PolicyManager.hasPermissionStats(this);
        PolicyManager.setPermissionStats(this, !permissionStats);

        if(permissionStats){
            appUserInfo.setImageResource(R.drawable.checkbox_optout);
        }else{
            appUserInfo.setImageResource(R.drawable.checkbox_optin);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * Back is swallowed so the screen can only be left with the continue button, which records
     * that the policy was shown.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }
}
