/*
 * Expands an XML content template into an XML data document: a pull parser walks the template and
 * an XmlSerializer writes the output. For each data tag, only the element that directly follows it
 * is expanded, so several items must be grouped in a wrapper. An expanded item is a wrapper, sql,
 * value or attach_environment_variables element, skipped when its platform attribute excludes
 * Android. The parser, serializer, context and query attribute are instance fields set by
 * serializeIntoXml and shared by the private methods during one call. The static helpers find a
 * content section or an opening content tag in raw XML text by regex.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.infrastructure.sqlserializer.re.formatter.DateTimeFormatter;
import com.syrivel.android.core.infrastructure.sqlserializer.re.formatter.FormatterFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.preferences.Installation;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import timber.log.Timber;

public class DataToXmlSerializer {

	private static final String ATTR_OUTPUT_FORMAT = "outputFormat";
	private static final String ATTR_OUTPUT_STYLE = "outputStyle";
	private static final String ATTR_COLUMN = "column";
	private static final String ATTR_LOCALE = "locale";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_DEFAULT = "default";
	private static final String ATTR_ROW = "row";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_PLATFORM = "platform";

	private static final String TAG_FORMATTER = "formatter";
	private static final String TAG_FORMATTERS = "formatters";
	private static final String TAG_SQL = "sql";
	private static final String TAG_VALUE = "value";
	private static final String TAG_QUERY = "query";
	private static final String TAG_WRAPPER = "wrapper";
	private static final String TAG_DATA = "data";
	private static final String TAG_ATTACH_ENVIRONMENT_VARIABLES = "attach_environment_variables";
	private static final String TAG_LOCALE = "locale";
	private static final String TAG_UDID = "udid";
	private static final String TAG_ENVIRONMENT = "environment";
	private static final String TAG_USERID = "userid";

	private static final String ATTR_PREFIX = "prefix";

	private static final String VALUE_MULTIPLE = "multiple";
	private static final String VALUE_DATE_TIME = "datetime";
	private static final String PLATFORM_ALL = "all";
	private static final String PLATFORM_ANDROID = "android";

	private static final String NAMESPACE = "";
	private static final String DEFAULT_QUERY_PARAM = ":id";
	// opening content tag whose id attribute (double or single quoted) matches the given id
	private static final String REG_EXP_CONTENT_TAG = "<content[^>]*?(id(\\s*)=(\\s*)\"%s\"|id(\\s*)=(\\s*)'%s')[^>]*?>";
	private static final String REG_EXP_CONTENT_SECTION = REG_EXP_CONTENT_TAG + ".*?</content>";
	/**
	 * Per-call state, reset by serializeIntoXml. dataFetched becomes true once any query returns
	 * rows, and attribute is the value bound to :id in every query.
	 */
	private XmlSerializer serializer;
	private WeakReference<Context> ctx;

	private XmlPullParser parser;
	private String attribute;
	private boolean dataFetched;

	/**
	 * The id fills both placeholders, so the opening tag matches with double or single quotes.
	 * DOTALL lets the lazy .*? span lines and stop at the first closing content tag after the
	 * match. Returns "" when nothing matches.
	 */
	public static String locateContent(String id, String content) {
		String s = getContentSection(id, REG_EXP_CONTENT_SECTION);
		Pattern p = Pattern.compile(s, Pattern.DOTALL | Pattern.MULTILINE);
		Matcher matcher = p.matcher(content);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}

	private static String getContentSection(String id, String regEx) {
		return String.format(regEx, id, id);
	}

	/**
	 * Only checks that an opening content tag with this id exists in the shared content release
	 * file. Any Throwable, such as a read failure, is logged and yields false.
	 */
	public static boolean isContentIncluded(Context ctx, String id) {

		boolean valid = false;

		try {
			String includedContent = SherpaFileUtils.readReleaseFileContent(ctx, ctx
					.getString(R.string.shared_content_file_name));
			String s = getContentSection(id, REG_EXP_CONTENT_TAG);
			Pattern p = Pattern.compile(s, Pattern.DOTALL | Pattern.MULTILINE);
			Matcher matcher = p.matcher(includedContent);
			if (matcher.find()) {
				valid = true;
			}
		} catch (Throwable e) {
			Timber.w(e, "Unable to locate content");
		}

		return valid;
	}

	/**
	 * Each call rebuilds the parser and serializer, so output from earlier calls is not carried
	 * over. The result starts with a UTF-8 declaration marked standalone.
	 */
	public String serializeIntoXml(Context context, String content, String attribute) throws XmlPullParserException,
			IOException {
		dataFetched = false;
		parser = Xml.newPullParser();
		StringWriter writer = new StringWriter();
		serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		ctx = new WeakReference<Context>(context);

		parser.setInput(new StringReader(content));
		this.attribute = attribute;

		// The first event is START_DOCUMENT, so the first moveToNextTag reaches the root. Start
		// tags other than data are passed over here.
		while (!isEndDocument()) {
			if (isStartTag()) {

				String tagName = parser.getName();

				if (TAG_DATA.equals(tagName)) {
					serializeData();
				}
			}
			moveToNextTag();
		}

		serializer.endDocument();
		serializer.flush();

		return writer.toString();
	}

	private boolean isEndDocument() throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_DOCUMENT;
	}

	private boolean isStartTag() throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.START_TAG;
	}

	private boolean isEndTag() throws XmlPullParserException {
		return parser.getEventType() == XmlPullParser.END_TAG;
	}

	/**
	 * Moves to the next tag. If the data element is empty, that is its end tag and nothing is
	 * written.
	 */
	private void serializeData() throws XmlPullParserException, IOException {

		moveToNextTag();

		if (isStartTag()) {
			serializeGenericDataItem();
		}

	}

	/**
	 * A tag name not listed here is skipped without output.
	 */
	private void serializeGenericDataItem() throws XmlPullParserException, IOException {
		String tagName = parser.getName();

		if (nodeIsDisplayedInAndroid()) {
			if (TAG_WRAPPER.equals(tagName)) {
				serializeWrapper();
			} else if (TAG_SQL.equals(tagName)) {
				serializeSql();
			} else if (TAG_VALUE.equals(tagName)) {
				serializeValue();
			} else if (TAG_ATTACH_ENVIRONMENT_VARIABLES.equals(tagName)) {
				serializeEnvironmentVariables();
			}
		}

	}

	/**
	 * Writes a fixed environment block holding the user's locale, the installation id and the
	 * logged-in user id, in that order.
	 */
	private void serializeEnvironmentVariables() throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(NAMESPACE, TAG_ENVIRONMENT);

		// locale
		serializer.startTag(NAMESPACE, TAG_LOCALE);
		serializer.text(LocaleService.getUserCurrentLocaleAsString(ctx.get()));
		serializer.endTag(NAMESPACE, TAG_LOCALE);

		// udid
		serializer.startTag(NAMESPACE, TAG_UDID);
		serializer.text(Installation.id(ctx.get()));
		serializer.endTag(NAMESPACE, TAG_UDID);

		// userid
		serializer.startTag(NAMESPACE, TAG_USERID);
		serializer.text(LoginService.getLoggedUserId());
		serializer.endTag(NAMESPACE, TAG_USERID);

		serializer.endTag(NAMESPACE, TAG_ENVIRONMENT);

	}

	/**
	 * nextText consumes the text and leaves the parser on the value's end tag, so the caller
	 * continues after it. For example, a value named title with text Hi is written as a title
	 * element containing Hi.
	 */
	private void serializeValue() throws IllegalArgumentException, IllegalStateException, IOException,
			XmlPullParserException {
		String name = getAttribute(ATTR_NAME);
		String value = parser.nextText();

		if (StringUtils.isNullOrEmpty(name)) {
			throw new DeserializationException("Unable to parse a value tag without name attribute: line " +
					parser.getLineNumber());
		}

		serializer.startTag(NAMESPACE, name);
		serializer.text(value);
		serializer.endTag(NAMESPACE, name);
	}

	/**
	 * Output element is named after the wrapper's name attribute.
	 */
	private void serializeWrapper() throws XmlPullParserException, IOException {
		String wrapperName = getAttribute(ATTR_NAME);
		if (wrapperName == null) {
			throw new DeserializationException("Wrapper requires name attribute");
		}

		serializer.startTag(NAMESPACE, wrapperName);

		int startDepth = parser.getDepth();

		String tagName;
		// Each start tag met at any depth is expanded; nested items advance the parser themselves.
		// The loop ends at the wrapper's own end tag, which reports the wrapper's depth. Trace:
		// wrapper w containing value a with text x: move to the value start, expand it (parser now
		// on the value's end tag), then move to the wrapper end at startDepth, which stops the
		// loop and yields w containing a with text x.
		do {
			moveToNextTag();
			tagName = parser.getName();
			if (isStartTag()) {
				serializeGenericDataItem();
			}
		} while (!(TAG_WRAPPER.equals(tagName) && isEndTag() && parser.getDepth() == startDepth)
				&& startDepth < parser.getDepth());

		serializer.endTag(NAMESPACE, wrapperName);

	}

	private String getAttribute(String attrName) {
		return parser.getAttributeValue(NAMESPACE, attrName);
	}

	/**
	 * The type attribute "multiple" writes every row. The row attribute wraps each row in an
	 * element of that name. A prefix p turns column id into p_id. The name attribute, when
	 * present, wraps the whole result.
	 */
	private void serializeSql() throws IllegalArgumentException, IllegalStateException, IOException,
			XmlPullParserException {
		// identify sql attributes
		String sqlName = getAttribute(ATTR_NAME);
		String sqlMultiplicity = getAttribute(ATTR_TYPE);
		String sqlOutputGroup = getAttribute(ATTR_ROW);
		String sqlPrefix = getAttribute(ATTR_PREFIX);
		sqlPrefix = StringUtils.isNullOrEmpty(sqlPrefix) ? "" : sqlPrefix + "_";

		// check sub tags of interest
		String query = null;
		Map<String, DateTimeFormatter> formatters = null;
		int startDepth = parser.getDepth();
		String tagName;
		// Scans children up to the sql end tag, or until the depth falls back to the start. If
		// several query children pass the platform check, the last one wins.
		do {
			moveToNextTag();
			if (isStartTag()) {
				tagName = parser.getName();
				if (TAG_QUERY.equals(tagName) && nodeIsDisplayedInAndroid()) {
					query = parser.nextText();
				} else if (TAG_FORMATTERS.equals(tagName) && nodeIsDisplayedInAndroid()) {
					formatters = serializeFormatters();
				}
			}
		} while (!(TAG_SQL.equals(parser.getName()) && isEndTag()) && startDepth < parser.getDepth());

		// print content: identify output data
		if (sqlName != null) {
			serializer.startTag(NAMESPACE, sqlName);
		}
		boolean multipleItems = VALUE_MULTIPLE.equals(sqlMultiplicity);
		extractItemsFromQuery(query, multipleItems, sqlOutputGroup, sqlPrefix, formatters);
		if (sqlName != null) {
			serializer.endTag(NAMESPACE, sqlName);
		}
	}

	/**
	 * Builds a column-to-formatter map from formatter children of type datetime; other types are
	 * ignored. outputFormat takes precedence over outputStyle, and a datetime formatter with
	 * neither throws.
	 */
	private Map<String, DateTimeFormatter> serializeFormatters() throws XmlPullParserException, IOException {

		Map<String, DateTimeFormatter> formatters = new HashMap<String, DateTimeFormatter>();
		FormatterFactory formatterFactory = new FormatterFactory(ctx.get());

		int startDepth = parser.getDepth();

		moveToNextTag();
		while (!(TAG_FORMATTERS.equals(parser.getName()) && isEndTag()) && startDepth < parser.getDepth()) {
			String tagName = parser.getName();

			if (TAG_FORMATTER.equals(tagName) && isStartTag()) {
				String locale = getAttribute(ATTR_LOCALE);
				String column = getAttribute(ATTR_COLUMN);
				// Only the presence of the default attribute counts, so default="false" still
				// marks a default.
				boolean defaultLocale = getAttribute(ATTR_DEFAULT) != null;
				String value = getAttribute(ATTR_TYPE);

				if (VALUE_DATE_TIME.equals(value)) {
					if (isLocaleValid(formatters, formatterFactory, column, locale, defaultLocale)) {

						DateTimeFormatter formatter;
						String outputFormat = getAttribute(ATTR_OUTPUT_FORMAT);
						String outputStyle = getAttribute(ATTR_OUTPUT_STYLE);
						if (StringUtils.isNotNullAndNotEmpty(outputFormat)) {
							formatter = formatterFactory.buildDateTimeFormatter(column, outputFormat);
						} else if (StringUtils.isNotNullAndNotEmpty(outputStyle)) {
							formatter = formatterFactory.buildDateTimeStyleFormatter(column, outputStyle);
						} else {
							throw new RuntimeException("Unable to serialize the formatter for column " + column
									+ " (no output specified)");
						}

						// A later locale match overwrites an earlier default for the same column.
						// A default that comes after an existing entry for its column is rejected
						// by isLocaleValid.
						formatters.put(column, formatter);
					}
				}
			}
			moveToNextTag();
		}

		return formatters;
	}

	/**
	 * Accepts a formatter with a non-empty column when its locale equals the factory's locale
	 * string. A default formatter is also accepted when its column has no formatter yet.
	 */
	private boolean isLocaleValid(Map<String, DateTimeFormatter> formatters, FormatterFactory formatterFactory,
			String column, String locale, boolean defaultLocale) {
		return ((formatterFactory.getLocaleString().equals(locale) ||
				(defaultLocale && !formatters.containsKey(column))) &&
				StringUtils.isNotNullAndNotEmpty(column));
	}

	/**
	 * Skips text, comments and other events, stopping only on a start tag, an end tag or the end
	 * of the document.
	 */
	private void moveToNextTag() throws XmlPullParserException, IOException {
		int eventType = 0;
		do {
			eventType = parser.next();
		} while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_TAG
				&& eventType != XmlPullParser.END_DOCUMENT);
	}

	private void extractItemsFromQuery(String sql, boolean multipleItems, String sqlOutputGroup,
			String sqlPrefix, Map<String, DateTimeFormatter> formatters) throws IllegalArgumentException,
			IllegalStateException, IOException {

		// The instance's attribute value is bound to the :id placeholder.
		SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(ctx.get(), sql);
		q.addStringParam(DEFAULT_QUERY_PARAM, attribute);
		Cursor c = q.execForCursor();
		try {
			if (c.getColumnCount() > 0 && c.getCount() > 0) {
				String[] columnNames = c.getColumnNames();
				if (c.moveToFirst()) {
					do {
						if (StringUtils.isNotNullAndNotEmpty(sqlOutputGroup)) {
							serializer.startTag(NAMESPACE, sqlOutputGroup);
						}
						getRow(columnNames, c, formatters, sqlPrefix);
						if (StringUtils.isNotNullAndNotEmpty(sqlOutputGroup)) {
							serializer.endTag(NAMESPACE, sqlOutputGroup);
						}

					} while (c.moveToNext() && multipleItems);
				}
				dataFetched = true;
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Each column becomes an element named prefix plus column name. A null value gives an empty
	 * element.
	 */
	private void getRow(String[] columnNames, Cursor c, Map<String, DateTimeFormatter> formatters, String sqlPrefix)
			throws IllegalArgumentException, IllegalStateException, IOException {

		for (int i = 0; i < columnNames.length; i++) {
			String tag = sqlPrefix + columnNames[i];
			String data = c.getString(i);
			String formattedData = formatItem(formatters, columnNames[i], data);

			serializer.startTag(NAMESPACE, tag);
			serializer.text(formattedData);
			serializer.endTag(NAMESPACE, tag);
		}
	}

	/**
	 * Formatters are looked up by the raw column name, not the prefixed tag name.
	 */
	private String formatItem(Map<String, DateTimeFormatter> formatters, String columnName, String data) {
		if (data == null) {
			return "";
		}

		String formatted = data;

		if (formatters != null) {
			if (formatters.containsKey(columnName)) {
				formatted = formatters.get(columnName).format(data).toString();
			}
		}

		return formatted;
	}

	/**
	 * Reads the platform attribute of the tag the parser is on. An absent attribute, "android" or
	 * "all" passes; the comparison is exact and case-sensitive.
	 */
	private boolean nodeIsDisplayedInAndroid() {
		String platform = getAttribute(ATTR_PLATFORM);
		return (platform == null || PLATFORM_ANDROID.equals(platform) || PLATFORM_ALL.equals(platform));
	}

}
