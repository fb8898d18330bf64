/*
 * Copies extras from the activity's launching intent into the fields of a receiver object, driven
 * by annotations on those fields. injectDependencies writes a string extra for
 * InjectIntentExtraString and a comma-split string array for InjectIntentExtraArray, then calls
 * onInjectionDone. Any failure is logged and rethrown as a RuntimeException, and onInjectionDone
 * is then not called. getIntent() is read at injection time, so the values come from the intent
 * the activity holds at that moment.
 */
package com.syrivel.infrastructure.android.appdriver.injection;

import android.app.Activity;

import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraArray;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import timber.log.Timber;

public class IntentExtrasInjector {

    private Activity activity;

    public IntentExtrasInjector(Activity activity) {
        this.activity = activity;
    }

    public void injectDependencies(IntentExtrasReceiver extrasReceiver) {
        try {
            // getDeclaredFields returns fields of any visibility but only those declared on the
            // receiver's concrete class, not on its superclasses.
            Field[] fields = extrasReceiver.getClass().getDeclaredFields();
            for (Field f : fields) {
                Annotation[] annotations = f.getAnnotations();
                for (Annotation a : annotations) {
                    if (a instanceof InjectIntentExtraString) {
                        injectStringExtra(extrasReceiver, f, a);
                    } else if (a instanceof InjectIntentExtraArray) {
                        injectExtraArray(extrasReceiver, f, a);
                    }
                }
            }
            extrasReceiver.onInjectionDone();
        } catch (Exception e) {
            Timber.e(e);
            throw new RuntimeException(e);
        }
    }

    private void injectStringExtra(IntentExtrasReceiver extrasReceiver, Field f, Annotation a) throws IllegalAccessException {
        String extraKey = ((InjectIntentExtraString) a).value();
        // A missing extra writes null; the field must accept a String, or set throws and the catch
        // above converts it.
        injectValue(extrasReceiver, f, activity.getIntent().getStringExtra(extraKey));
    }

    private void injectExtraArray(IntentExtrasReceiver extrasReceiver, Field f, Annotation a) throws IllegalAccessException {
        String extraKey = ((InjectIntentExtraArray) a).value();
        String extraArrayValue = activity.getIntent().getStringExtra(extraKey);
        // A missing extra injects null into the field. Whitespace is removed before splitting, so "a, b ,c" gives
        // ["a", "b", "c"].
        if (extraArrayValue == null) {
            injectValue(extrasReceiver, f, null);
            return;
        }
        extraArrayValue = extraArrayValue.replaceAll("\\s", "");
        // An extra holding only whitespace becomes "" and splits into a one-element array [""],
        // not an empty array.
        injectValue(extrasReceiver, f, extraArrayValue.split(","));
    }

    private void injectValue(IntentExtrasReceiver extrasReceiver, Field f, Object value) throws IllegalAccessException {
        // Lets private fields be written; this runs for every injected field.
        f.setAccessible(true);
        f.set(extrasReceiver, value);
    }
}
