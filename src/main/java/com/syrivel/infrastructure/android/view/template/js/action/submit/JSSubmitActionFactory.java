package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

/**
 * Builds the action that sends a page form.
 */
public interface JSSubmitActionFactory {

    JSAction createAction(Context context);
}
