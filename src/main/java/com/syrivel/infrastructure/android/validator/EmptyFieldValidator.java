package com.syrivel.infrastructure.android.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.syrivel.data.local.ResourceUtils;

/**
 * Marks a text view or spinner as invalid while it is empty. On a text view, the error stays
 * hidden until the user has typed or left the field once.
 */
public class EmptyFieldValidator implements IValidator {

    /**
     * The message to display if the field is invalid. Can be null to use the
     * default message.
     */
    private String errorMsg;

    /**
     * The view associated with this validator.
     */
    private TextView edit;

    /**
     * Used to skip error messages on the very first focus change.
     */
    private Boolean firstValidation = true;

    /**
     * The spinner associated with this validator. Used to show the dropdown
     * as soon as an invalid selection is provided.
     */
    private Spinner spinner;

    /**
     * Valid when the attached text view holds at least one character, or the attached spinner has
     * a selected item. Either view alone is enough.
     */
    @Override
    public Boolean isValid() {
        return (
                (edit != null && edit.getText().length() > 0) ||
                        (spinner != null && spinner.getSelectedItem() != null)
        );
    }

    @Override
    public void attachView(View view) {
        if (view instanceof TextView) {
            edit = (TextView) view;

            // The first focus change only clears the flag, so the field is not flagged the moment
            // the user enters it.
            edit.setOnFocusChangeListener((vw, hasFocus) -> {
                if (firstValidation) {
                    firstValidation = false;
                } else {
                    validate();
                }
            });

            // A view that cannot take focus never sends that first focus event, so suppression is
            // off from the start.
            firstValidation = edit.isFocusable();

            edit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // On first validation, don't trigger error message unless the user
                    // has actually started typing. In this case, validation will be
                    // triggered only on focus change, in the OnFocusChangeListener.
                    if (!firstValidation || s.length() > 0) {
                        validate();
                    }
                    firstValidation = false;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
        } else if (view instanceof Spinner) {
            spinner = (Spinner) view;
        }
    }

    @Override
    public void validate() {
        if (edit != null) {
            // A null message clears any error already shown. errorMsg, when set, overrides the
            // localized default.
            String msg = (isValid() ? null : (errorMsg == null ? ResourceUtils.INSTANCE.getLocalizedString("empty_field_error") : errorMsg));

            // When the grandparent is a TextInputLayout, the error goes on the layout instead of
            // on the text view itself.
            if (edit instanceof EditText && edit.getParent().getParent() instanceof TextInputLayout) {
                ((TextInputLayout) edit.getParent().getParent()).setError(msg);
            } else {
                edit.setError(msg);

            }
        }

        // An invalid spinner opens its dropdown so the user can pick a value at once.
        if (spinner != null && !isValid()) {
            spinner.performClick();
        }
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        errorMsg = errorMessage;
    }
}
