package com.syrivel.infrastructure.android.validator;

import android.view.View;

/**
 * Checks the content of one input view and shows an error on it when invalid.
 */
public interface IValidator {

    Boolean isValid();

    void attachView(View view);

    void validate();

    void setErrorMessage(String errorMessage);
}
