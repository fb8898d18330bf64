package com.syrivel.android.core.service.template;

import android.content.Context;

/**
 * Source of a template's XML data; the strategy is called with the data when there is some.
 */
public interface IAbstractDataProvider {

    void getData(Context context, DataProcessStrategy strategy);
}
