package com.syrivel.android.core.infrastructure.sqlserializer.re.formatter;

/**
 * Formats the values of one column of a template data query.
 */
public abstract class AbstractValueFormatter {

    protected final String xPathKey;
    protected final String format;

    protected AbstractValueFormatter(String xPathKey, String format) {
        this.xPathKey = xPathKey;
        this.format = format;
    }

    public String getXPathKey() {
        return xPathKey;
    }

    public abstract Object format(String value);
}
