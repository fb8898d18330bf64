/*
 * Template data held as a string; each getData call hands the strategy a new stream over its UTF-8
 * bytes.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

class StringDataProvider implements IAbstractDataProvider {

    private final String data;

    StringDataProvider(String data) {
        this.data = data;
    }

    @Override
    public void getData(Context context, DataProcessStrategy strategy) {
        // The strategy is called even for an empty string; a null string throws here instead.
        strategy.process(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
    }
}
