package com.syrivel.android.core.service.template;

import java.io.InputStream;

/**
 * Consumes the XML data of a template.
 */
public interface DataProcessStrategy {

    void process(InputStream data);
}
