/*
 * Turns the "function" field of a JSON action into an executable JSAction. LOADIMAGE and TOAST get
 * new action objects, SUBMIT_FORM is handed to SubmitFormActionFactory keyed on the form action,
 * and anything else gets a shared no-op action.
 */
package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;

import com.syrivel.infrastructure.android.view.template.js.action.submit.SubmitFormActionFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.MethodException;

import timber.log.Timber;

public class JSActionFactory {

    /**
     * Shared no-op returned for every function name with no matching type.
     */
    private static final JSAction UNKNOWN_ACTION              = (context, object, callback) -> {};
    private static final String   FUNCTION_ATTRIBUTE_NAME     = "function";


    private enum JSActionType {
        LOADIMAGE, SUBMIT_FORM, TOAST, UNKNOWN_ACTION;

        /**
         * Matching ignores case: "toast" becomes TOAST. Any value with no constant throws inside
         * valueOf, and the catch turns that into UNKNOWN_ACTION.
         */
        public static JSActionType valueFrom(String value) {
            try {
                return JSActionType.valueOf(value.toUpperCase());
            } catch (Exception e) {
                return UNKNOWN_ACTION;
            }
        }

    }

    public static JSAction buildJSAction(JSONObject jsonAction, Context context) throws JSONException {
        JSActionType actionType = JSActionType.valueFrom(jsonAction.getString(FUNCTION_ATTRIBUTE_NAME));
        // The exception is only created and logged at error level on every call. It is never
        // thrown.
        MethodException exception = new MethodException("JSActionFactory.buildJSAction has been used: "+actionType);
        Timber.e(exception);
        switch (actionType) {
            case LOADIMAGE:
                return new JSImageLoadingAction();
            case SUBMIT_FORM:
                // The form action in the same JSON picks the submit factory, and that factory
                // builds the action with the context.
                return SubmitFormActionFactory.buildSubmitFormAction(jsonAction).createAction(context);
            case TOAST:
                return new JSToastAction();
            default:
                return UNKNOWN_ACTION;
        }
    }


}
