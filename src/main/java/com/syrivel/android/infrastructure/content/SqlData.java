package com.syrivel.android.infrastructure.content;

import com.syrivel.android.infrastructure.content.formatter.SqlFormatter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A {@code <sql>} element of a content: its query and the formatters of its columns.
 */
@Root(name = "sql", strict = false)
public class SqlData extends GenericContentTag {

    @Element(name = "query", required = false)
    private String query;

    @ElementList(name = "formatters", required = false)
    private List<SqlFormatter> formatters;

    public String getQuery() {
        return query;
    }

    public List<SqlFormatter> getFormatters() {
        return formatters;
    }
}
