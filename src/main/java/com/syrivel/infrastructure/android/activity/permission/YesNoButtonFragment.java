/*
 * Adds yes and no buttons to the view built by ResourceImageFragment. It labels them with
 * localized strings and forwards clicks to the hosting context when that context implements
 * YesNoButtonListener. Layouts lacking either button are handled by skipping it.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.activity.onboarding.ResourceImageFragment;

public class YesNoButtonFragment extends ResourceImageFragment {

    public interface YesNoButtonListener {

        void onYes();

        void onNo();

    }

    private YesNoButtonListener buttonListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, buttonListener stays null and both buttons
        // do nothing when clicked.
        if (context instanceof YesNoButtonListener) {
            buttonListener = (YesNoButtonListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may return no view, in which case it is passed through unchanged.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {

            Button yesButton = view.findViewById(R.id.onboarding_button_yes);
            if (yesButton != null) {
                // Localized text looked up by key replaces any text set in the layout.
                yesButton.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_ok_button"));
                yesButton.setOnClickListener(widget -> {
                    // Checked at click time, since the listener is set only in onAttach.
                    if (buttonListener != null) buttonListener.onYes();
                });
            }

            Button noButton = view.findViewById(R.id.onboarding_button_no);
            if (noButton != null) {
                noButton.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_no_thanks_button"));
                noButton.setOnClickListener(widget -> {
                    if (buttonListener != null) buttonListener.onNo();
                });
            }
        }
        return view;
    }

}
