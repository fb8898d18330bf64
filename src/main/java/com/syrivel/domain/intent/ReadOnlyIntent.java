package com.syrivel.domain.intent;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.NullBundle;

/**
 * What triggered a navigation: its action and extras, to be read only.
 */
public interface ReadOnlyIntent {

    String getAction();

    IBundle getExtras();

    ReadOnlyIntent NULL = new ReadOnlyIntent() {
        @Override
        public String getAction() {
            return "";
        }

        @Override
        public IBundle getExtras() {
            return NullBundle.NULL;
        }
    };
}
