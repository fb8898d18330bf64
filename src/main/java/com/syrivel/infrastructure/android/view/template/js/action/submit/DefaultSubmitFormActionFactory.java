/*
 * Supplies a new DefaultSubmitFormAction on each call, so callers never share an action instance.
 */
package com.syrivel.infrastructure.android.view.template.js.action.submit;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.JSAction;

class DefaultSubmitFormActionFactory implements JSSubmitActionFactory {

    @Override
    public JSAction createAction(Context context) {
        return new DefaultSubmitFormAction();
    }
}
