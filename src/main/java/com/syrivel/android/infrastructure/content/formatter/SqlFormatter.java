/*
 * Describes, from XML attributes read by Simple XML, how to reformat a date-time string from one
 * SQL result column for display. After deserialization, validate fills defaults and rejects a
 * datetime formatter with no output. includeContext must then build the parser and the
 * locale-aware output formatter before format can convert anything. Until that call,
 * isNotGenerated stays true and format returns its input unchanged.
 */
package com.syrivel.android.infrastructure.content.formatter;

import android.content.Context;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Validate;

@Root
public class SqlFormatter {

  private static final String TYPE_DATE_TIME_FORMATTER = "datetime";

  private static final String SUBSTRING_SHORT = "short";
  private static final String SUBSTRING_MEDIUM = "medium";
  private static final String SUBSTRING_LONG = "long";
  private static final String SUBSTRING_TIME = "time";
  private static final String SUBSTRING_DATE = "date";

  @Attribute(name = "type")
  private String type;
  @Attribute(name = "column")
  private String column;
  @Attribute(name = "input", empty = "yyyy-MM-dd HH:mm:ss", required = false)
  private String inputFormat;
  @Attribute(name = "outputFormat", required = false)
  private String outputFormat;
  @Attribute(name = "outputStyle", required = false)
  private String outputStyle;
  @Attribute(name = "platform", empty = "all", required = false)
  private String platform;

  /**
   * Built by includeContext rather than read from XML; the parser comes from the shared SQL date
   * format, not from inputFormat.
   */
  @Transient
  private SimpleDateFormat input;
  @Transient
  private DateFormat output;

  public SqlFormatter() {
  }

  public SqlFormatter(final String column) {
    this.column = column;
  }

  /**
   * Runs once Simple XML has filled the fields, so a datetime formatter lacking both outputFormat
   * and outputStyle fails the whole deserialization rather than failing later at format time; null
   * and empty both count as missing.
   */
  @Validate
  public void validate() {
    if (platform == null) {
      platform = "all";
    }

    if (inputFormat == null) {
      inputFormat = "yyyy-MM-dd HH:mm:ss";
    }

    if (StringUtils.isNullOrEmpty(outputFormat) && StringUtils.isNullOrEmpty(outputStyle)
        && type.equalsIgnoreCase(TYPE_DATE_TIME_FORMATTER)) {
      throw new DeserializationException("The formatter " + TYPE_DATE_TIME_FORMATTER + " requires at least one output, either format or style");
    }
  }

  public String getType() {
    return type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public String getColumn() {
    return column;
  }

  public void setColumn(final String column) {
    this.column = column;
  }

  public String getInputFormat() {
    return inputFormat;
  }

  public void setInputFormat(final String inputFormat) {
    this.inputFormat = inputFormat;
  }

  public String getOutputFormat() {
    return outputFormat;
  }

  public void setOutputFormat(final String outputFormat) {
    this.outputFormat = outputFormat;
  }

  public String getOutputStyle() {
    return outputStyle;
  }

  public void setOutputStyle(final String outputStyle) {
    this.outputStyle = outputStyle;
  }

  /**
   * True until includeContext has run, and still true after it when neither outputFormat nor
   * outputStyle is set, since output then stays null.
   */
  public boolean isNotGenerated() {
    return input == null || output == null;
  }

  /**
   * Must run before format; an explicit outputFormat wins over outputStyle, and both use the
   * user's current locale taken from the given context.
   */
  public void includeContext(final Context context) {

    input = SimpleDateFormatCache.getSQLDateFormat();
    if (outputFormat != null) {
      output = SimpleDateFormatCache.getSimpleDateFormat(outputFormat, LocaleService.getUserCurrentLocale(context));
    } else if (outputStyle != null) {
      output = getStyle(LocaleService.getUserCurrentLocale(context));
    }

  }

  /**
   * Matches substrings of the lowercased style and checks date before time, so "datetime_short"
   * contains both "date" and "short" and yields a short date-only formatter. A style with no size,
   * such as "date", or with neither date nor time, ends at the medium date-and-time formatter.
   */
  private DateFormat getStyle(final Locale locale) {

    String style = outputStyle.toLowerCase();

    if (style.contains(SUBSTRING_DATE)) {
      if (style.contains(SUBSTRING_SHORT)) {
        return DateFormat.getDateInstance(DateFormat.SHORT, locale);
      } else if (style.contains(SUBSTRING_MEDIUM)) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
      } else if (style.contains(SUBSTRING_LONG)) {
        return DateFormat.getDateInstance(DateFormat.LONG, locale);
      }
    }

    if (style.contains(SUBSTRING_TIME)) {
      if (style.contains(SUBSTRING_SHORT)) {
        return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
      } else if (style.contains(SUBSTRING_MEDIUM)) {
        return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
      } else if (style.contains(SUBSTRING_LONG)) {
        return DateFormat.getTimeInstance(DateFormat.LONG, locale);
      }
    }

    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
  }

  /**
   * Formatters are equal when their columns match ignoring case; comparing with any other type
   * falls back to identity.
   */
  @Override
  public boolean equals(final Object obj) {
    return obj instanceof SqlFormatter ?
           column.equalsIgnoreCase(((SqlFormatter) obj).column)
           : super.equals(obj);
  }

  @Override
  public int hashCode() {
    // Lowercases with the root locale so that columns differing only in letter case, which equals
    // treats as equal, hash alike.
    return column == null ? 0 : column.toLowerCase(Locale.ROOT).hashCode();
  }

  /**
   * Parses with the SQL input format and renders with the output formatter; any failure, such as
   * an unparsable value or a formatter not yet built, returns inDate unchanged.
   */
  public String format(final String inDate) {

    String result = inDate;
    try {
      final Date inputParser = input.parse(inDate);
      result = output.format(inputParser);
    } catch (final Exception ignore) {
    }

    return result;
  }

}
