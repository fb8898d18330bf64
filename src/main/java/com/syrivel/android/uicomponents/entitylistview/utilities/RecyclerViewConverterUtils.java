/*
 * Turns the SQL held in an XML list node into entity objects for a paged list. loadDataRows and
 * loadOneRow share one pipeline: read the node's sql child, fill its placeholders in turn, append
 * a LIMIT/OFFSET clause, run the query, and build each row through the entity class's constructor
 * that takes a Cursor. getQueryFromXmlNode also merges the group's sort fields into ORDER BY and
 * records the group's type attribute; isHeaderOnlyFirstLetter reads that value, which stays
 * "alpha" until getQueryFromXmlNode has run.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilter;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.hereandnow.HereAndNowQueryUtil;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeRangeResolver;
import com.syrivel.suggestion.map.MapConverter;
import com.syrivel.suggestion.map.MapConvertionRatio;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class RecyclerViewConverterUtils {
    public static final int PAGE_SIZE = 50;
    public static final String SHOW_UTC_OFFSET_TOKEN = ":editionUTCOffset";
    private static final String USER_TOKEN = ":user";
    private static final String DEFAULT_HEADER_TYPE = "alpha";

    private Context context;
    private String typeOfHeader = DEFAULT_HEADER_TYPE;
    private XMLNode node;
    private String lastBadQuery = "";

    public RecyclerViewConverterUtils(Context context, XMLNode node) {
        this.context = context;
        this.node = node;
    }

    private String getQueryFromXmlNode(XMLNode node) {
        String query = getSQLRequest(node);
        query = getQuery(query);
        XMLNode group = getGroup(node);
        setTypeOfHeader(getTypeOfHeader(group.getAttribute("type")));
        List<XMLNode> sortNodes = group.getChildNodesByTag("sort");
        // The words after the last "order by " (found in lowercase, with 9 being its length) are
        // the existing sort terms; if the query has no ORDER BY, lastIndexOf gives -1 and the
        // split starts at index 8 of the query instead.
        String[] queryWords = StringUtils.split(query.substring(query.toLowerCase().lastIndexOf("order by ") + 9), " ");
        if (!sortNodes.isEmpty()) {
            // With an ORDER BY present, a separator is added only when at least one sort field is
            // already listed; with none present, a fresh ORDER BY clause is opened.
            if (isQueryHasWords(query, "order by")) {
                if (isOrdersAlreadyImplemented(queryWords, sortNodes))
                    query += ", ";
            } else query += " ORDER BY ";
        }
        for (XMLNode sort : sortNodes) {
            if (isOrderNotAlreadyImplemented(sort, queryWords)) {
                query += sort.getAttribute("field");
                // Stops right after the last sort node so that no separator follows it.
                if (sortNodes.indexOf(sort) == sortNodes.size() - 1)
                    break;
                query += ", ";
            }
        }

        return query;
    }

    /**
     * Matches whole space-separated words, ignoring case, so with "ORDER BY title, name" the field
     * "name" counts as present but "title" does not, because its word is "title,".
     */
    private boolean isOrderNotAlreadyImplemented(XMLNode sortNode, String[] queryWords) {
        for (String queryWord : queryWords) {
            if (sortNode.getAttribute("field").toLowerCase().equals(queryWord.toLowerCase()))
                return false;
        }
        return true;
    }

    /**
     * True as soon as any one sort field equals any query word, using the same case-insensitive
     * word match as isOrderNotAlreadyImplemented.
     */
    private boolean isOrdersAlreadyImplemented(String[] queryWords, List<XMLNode> sortNodes) {
        for (String queryWord : queryWords) {
            for (XMLNode sortNode : sortNodes) {
                if (sortNode.getAttribute("field").toLowerCase().equals(queryWord.toLowerCase()))
                    return true;
            }
        }
        return false;
    }

    /**
     * The second argument is compiled as a regex and searched in the lowercased query, so it must
     * be written in lowercase to match.
     */
    private boolean isQueryHasWords(String query, String order) {
        Pattern p = Pattern.compile(order);
        Matcher m = p.matcher(query.toLowerCase());
        return m.find();
    }

    public String getFirstWordOfValue(String value) {
        return StringUtils.split(value, " ")[0];
    }

    private String getSQLRequest(XMLNode node) {
        return node.getUniqueChildNodesByTag("sql").getContent();
    }

    private XMLNode getGroup(XMLNode node) {
        return node.getUniqueChildNodesByTag("groups").getUniqueChildNodesByTag("group");
    }

    /**
     * Puts an "_id" column in front of the first column whose name is followed by ".id" or
     * ".<anything> AS id", as Android cursor adapters need. For "SELECT e.id, e.name FROM e" the
     * match is "e" at index 7, giving "SELECT e.id AS _id,e.id, e.name FROM e"; with no match, a
     * bare " id," is renamed instead.
     */
    private String addSpecificClauseNeededByCursorAdapter(String query) {
        String tables = "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))";
        String selectedTable = StringUtils.resolveMatchedCaseInsensitiveString(query, tables);
        int firstIndex = StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(query, tables);
        String stringToReplace = selectedTable + ".id AS _id,";
        return firstIndex == -1 ?
                query.replace(" id,", " id AS _id,") :
                query.substring(0, firstIndex) + stringToReplace + query.substring(firstIndex);
    }

    private String getQuery(String query) {
        return replaceCommonToken(context, query);
    }

    /**
     * Here-and-now tokens are filled first, then the user and UTC offset tokens, each given as a
     * quoted string literal. replaceAll treats both the token and its replacement as regex syntax.
     */
    private static String replaceCommonToken(Context context, String request) {
        request = HereAndNowQueryUtil.replaceHereAndNowTokens(context, request);
        request = request.replaceAll(USER_TOKEN, StringUtil.surroundWithQuotes(LoginService.getLoggedUserId()));
        request = request.replaceAll(SHOW_UTC_OFFSET_TOKEN, StringUtil.surroundWithQuotes(ShowService.resolveShowUTCOffset(context)));
        return request;
    }

    private void setTypeOfHeader(String typeOfHeader) {
        this.typeOfHeader = typeOfHeader;
    }

    private String getTypeOfHeader(String header) {
        return header;
    }

    public boolean isHeaderOnlyFirstLetter() {
        return typeOfHeader.equals(DEFAULT_HEADER_TYPE);
    }

    /**
     * Reads the last saved map position and converts its plan coordinates into database
     * coordinates with the ratio for its floor plan. Those coordinates, the resolved range and the
     * comma-joined geozone ids from the edition preferences then fill :start_x, :start_y, :range
     * and :near.
     */
    private String modifyQueryWithNearMeParams(String query) {
        GeolocationPosition startPosition = MapPositionPersistentStorage.INSTANCE.load();
        MapConverter mapConverter = new MapConverter(context);
        MapConvertionRatio plistToDatabaseConversionRatio = mapConverter.resolvePListToDatabaseConversionRatio(startPosition.getFloorplan());
        String[] nearIds = EditionPreferences.INSTANCE.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
        NearMeRangeResolver nearMeRangeResolver = new NearMeRangeResolver();

        return query.replaceAll(":range", Long.toString(nearMeRangeResolver.resolve(context)))
                .replace(":near", StringUtil.joinWithComma(nearIds))
                .replaceAll(":start_x", Float.toString(plistToDatabaseConversionRatio.convertX(startPosition.getX())))
                .replaceAll(":start_y", Float.toString(plistToDatabaseConversionRatio.convertY(startPosition.getY())));

    }

    private String modifyQueryLocalSearch(String query, String searchQuery) {
        // Wraps the term in "%…%" as a LIKE pattern; the callers pass "", which gives "%%" and
        // matches any value.
        return query.replaceAll(":search", "\"%" + searchQuery + "%\"");
    }

    /**
     * Placeholders are filled in a fixed order: common tokens, near-me values, search, then
     * filters. Here realOffset is a page index: page n is "LIMIT 50 OFFSET n*50".
     * Any failure is logged and yields an empty list.
     */
    public <T extends AbstractEntity> ArrayList<T> loadDataRows(Class<T> dataRowTypeClass, boolean isSuggestionLayout, int realOffset, List<ListFilter> filterBySelectedItem) {
        String queryPage = getQuery(getSQLRequest(node));
        if (isSuggestionLayout)
            queryPage = modifyQueryWithNearMeParams(queryPage);

        queryPage = modifyQueryLocalSearch(queryPage, "");
        queryPage = filterQueryCategories(queryPage, filterBySelectedItem);
        ArrayList<T> entityArrayList = new ArrayList<>();
        // hasUnknownParameters only logs the query and returns false, so execution always
        // continues past this check.
        if (hasUnknownParameters(queryPage)) {
            return entityArrayList;
        }

        // A negative page index skips pagination, and the query then returns every row.
        if (realOffset >= 0) {
            queryPage = paginateQuery(queryPage, realOffset);
        }
        try {
            //Check constructor
            Constructor<T> constructor = dataRowTypeClass.getDeclaredConstructor(Cursor.class);
            List<T> entities = SQLiteQueryFactory.buildShowDataQuery(context, queryPage)
                    .list(cursor -> Objects.requireNonNull(constructor).newInstance(cursor));
            entityArrayList = new ArrayList<>(entities);
        } catch (Exception e) {
            Timber.e(e);
        }

        return entityArrayList;
    }

    public <T extends AbstractEntity> T loadOneRow(Class<T> dataRowTypeClass, boolean isSuggestionLayout, int realOffset, List<ListFilter> filterBySelectedItem) {
        String queryPage = getQuery(getSQLRequest(node));
        if (isSuggestionLayout)
            queryPage = modifyQueryWithNearMeParams(queryPage);

        queryPage = modifyQueryLocalSearch(queryPage, "");
        queryPage = filterQueryCategories(queryPage, filterBySelectedItem);

        if (hasUnknownParameters(queryPage)) {
            return null;
        }

        // Here realOffset counts rows, not pages: 120 yields "LIMIT 1 OFFSET 120", the 121st row.
        queryPage = limitOneRow(queryPage, realOffset);
        try {
            Constructor<T> constructor = dataRowTypeClass.getDeclaredConstructor(Cursor.class);
            T entity = SQLiteQueryFactory.buildShowDataQuery(context, queryPage)
                    .applyTemplate(cursor -> Objects.requireNonNull(constructor).newInstance(cursor), null);
            return entity;
        } catch (Exception e) {
            // A failed query or constructor gives null, the same result as the unknown-parameter
            // check.
            Timber.e(e);
            return null;
        }
    }

    private String paginateQuery(String query, int realOffset) {
        return query + "\nLIMIT " + PAGE_SIZE + " OFFSET " + PAGE_SIZE * realOffset;
    }

    /**
     * Filter fragments are concatenated with no separator, so any spacing or AND has to come from
     * each ListFilter's query(). A null list leaves :wheres empty, and :joins is always removed.
     */
    private String filterQueryCategories(String queryPage, List<ListFilter> filterBySelectedItem) {
        String whereClause = "";
        if (filterBySelectedItem != null) {
            for (ListFilter listFilter : filterBySelectedItem) {
                whereClause = whereClause + listFilter.query();
            }
        }

        return queryPage.replace(":joins", "").replace(":wheres", whereClause);
    }

    private String limitOneRow(String queryPage, int realOffset) {
        return queryPage + "\nLIMIT 1 OFFSET " + realOffset;
    }

    /**
     * Logs the label followed by the milliseconds elapsed since start.
     */
    private void stop(long start, String where) {
        Timber.d("%s %s", where, System.currentTimeMillis() - start);
    }

    /**
     * Logs the query at debug level and returns false whatever the query holds.
     */
    private boolean hasUnknownParameters(final String query) {
        Timber.d(query);
        return false;

    }
}
