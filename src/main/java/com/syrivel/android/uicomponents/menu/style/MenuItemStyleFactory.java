/*
 * Reads menu XML files selected by XPath, keeps the items whose optional visibility query passes,
 * and turns each item into a composite style made of a sidebar row plus an optional badge. It
 * wraps the resulting list in a sidebar adapter or a contextual toolbar adapter, returning null
 * when no item survives.
 */
package com.syrivel.android.uicomponents.menu.style;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.SpinnerAdapter;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.menu.MenuItemStyle;
import com.syrivel.android.uicomponents.menu.adapter.MenuAdapterFactory;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterStrategyResolver;
import com.syrivel.android.uicomponents.menu.parsing.SmartActionUri;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MenuItemStyleFactory {

    /**
     * Drops items whose hideOnAndroid attribute contains 'true' or whose visible attribute
     * contains 'false', before any SQL visibility check runs.
     */
    private static final String SEARCH_CONDITION_XPATH = "[not(contains(@hideOnAndroid,'true'))and not(contains(@visible,'false'))]";

    private static final String RELEASE_ACTIONMENU_FILE_PREFIX = "actionmenu";
    private static final String ACTION_ITEM_XPATH =
            "/actionMenu/section/item" + SEARCH_CONDITION_XPATH;

    private static final String MENU_FILE_PREFIX = "mainmenu";
    private static final String ITEM_XPATH = "/menu/section/item" + SEARCH_CONDITION_XPATH;

    public static SideBarAdapter createDrawerMenuAdapter(Context context) {
        final List<MenuItemStyle> menuItemStyles = getMenuStylesForAdapter(context, ITEM_XPATH,
                MENU_FILE_PREFIX + ".menu");
        return menuItemStyles.size() > 0 ? MenuAdapterFactory.newSideBarMenuAdapter(context, menuItemStyles)
                : null;
    }

    public static SpinnerAdapter createToolbarOverlayMenuAdapter(Context context, String menuId) {
        // The menu id is lowercased and given the action-menu extension, so "Home" reads the file
        // "home.actionmenu".
        final String menuFileName = menuId.toLowerCase() + "." + RELEASE_ACTIONMENU_FILE_PREFIX;
        final List<MenuItemStyle> menuItemStyles = getMenuStylesForAdapter(context, ACTION_ITEM_XPATH, menuFileName);
        return menuItemStyles.size() > 0 ? MenuAdapterFactory.newContextualMenuAdapter(context, menuItemStyles) : null ;
    }

    private static List<MenuItemStyle> getMenuStylesForAdapter(Context context, String xPathExpression, String fileName) {
        final List<MenuItemStyle> menuListAdapter = new ArrayList<MenuItemStyle>();
        final NodeList items = XMLParser.getNodeList(
                SherpaFileUtils.localizedAppDriverReleaseFilePath(context, fileName),
                xPathExpression);
        if (items != null) {
            for (int i = 0; i < items.getLength(); i++) {
                Node item = items.item(i);
                if (isVisible(context, item)) {
                    menuListAdapter.add(newMenuItemStyle(item, context));
                }
            }
        }

        return menuListAdapter;
    }

    /**
     * The lookup searches all descendants for a "visible" element. Without one, the item is shown.
     * With one, its text is run as SQL against the show database and read as a boolean, and the
     * context is cast to Activity, so it must be one in that case.
     */
    private static boolean isVisible(Context context, Node nodeItem) {
        boolean result = false;
        boolean hasTag = false;

        NodeList elementsByTagName = ((Element) nodeItem).getElementsByTagName("visible");
        // nodeItem is reassigned here to the found visible element, which is what
        // getVisibilityQuery reads.
        if ((nodeItem = elementsByTagName.item(0)) != null) {
            hasTag = true;
        }
        // Check visibility for all tags, including the case where the "visible" Tag has not been specified
        if (hasTag == false) {
            result = true;
        } else {
            String sql = getVisibilityQuery((Activity) context, nodeItem);
            result = SQLiteQueryFactory.buildSQLQuery(context,
                    DataProviderFactory.getShowDatabase(context), sql).execForBoolean();
        }
        return result;
    }

    private static String getVisibilityQuery(Activity activity, Node nodeItem) {
        // Stays "SELECT 0" when the intent has no targetParameterValue or the visible element has
        // no SQL text.
        String result = "SELECT 0";
        String targetParameterValue = activity.getIntent().getStringExtra("targetParameterValue");
        String parameterizedSql = XMLParser.getNodeTextContent(nodeItem);
        if (!TextUtils.isEmpty(targetParameterValue)
                && !TextUtils.isEmpty(parameterizedSql)) {

            // Inside string literals quotes are doubled; elsewhere the value is inserted as a literal
            result = bindIdParameter(parameterizedSql, targetParameterValue);
        }
        return result;
    }

    /**
     * Replaces every ":id" in the SQL with the value, tracking single quotes to know whether the
     * token sits inside a string literal. Inside a literal, the value is inserted with quotes
     * doubled. Outside, numbers are inserted bare and other values are quoted. For example, with
     * value "O'Brien", "id = :id OR n = ':id'" becomes "id = 'O''Brien' OR n = 'O''Brien'"; with
     * "42", the first :id becomes 42.
     */
    private static String bindIdParameter(String sql, String value) {
        String escaped = value.replace("'", "''");
        // Only an optional minus sign, then digits, then an optional decimal part counts as
        // numeric. So "-7" and "3.5" stay bare, but "1e5" is quoted.
        String literal = value.matches("-?\\d+(\\.\\d+)?") ? value : "'" + escaped + "'";
        StringBuilder builder = new StringBuilder(sql.length() + value.length());
        boolean inString = false;
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'') {
                inString = !inString;
                builder.append(c);
                i++;
            } else if (sql.startsWith(":id", i)) {
                builder.append(inString ? escaped : literal);
                i += 3;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    /**
     * The sidebar style is added first and the badge second, so the row's title, icon and click
     * handling are applied before the counter view is updated.
     */
    private static MenuItemStyle newMenuItemStyle(Node menuItemNode, Context context) {
        MenuItemStyleComposite menuItem = new MenuItemStyleComposite();
        menuItem.add(newSideBarItemStyle(menuItemNode));
        SmartActionUri smartActionUri = getSmartActionUri(menuItemNode);
        menuItem.add(newBadge(context, menuItemNode, smartActionUri != null ? smartActionUri.getUri() : null));
        return menuItem;
    }

    private static MenuItemStyle newSideBarItemStyle(Node menuItemNode) {
        String title = XMLParser.getNodeAttributeValue(menuItemNode, "title");
        String iconAssetPath = XMLParser.getNodeAttributeValue(menuItemNode, "resourceId");
        SmartActionUri smartActionUri = getSmartActionUri(menuItemNode);
        // An item without a title gets MenuItemStyle.NULL instead of a sidebar row.
        return TextUtils.isEmpty(title) ?
                MenuItemStyle.NULL :
                new SideBarMenuItemStyle(title, iconAssetPath, smartActionUri);
    }

    /**
     * Returns null when there is no smartAction child or its uri attribute is empty. Parameter
     * children are matched by name ignoring case, and those with an empty name or value are
     * skipped.
     */
    private static SmartActionUri getSmartActionUri(Node rootNode) {
        Node smartActionNode = XMLParser.getChildNodeByTagName(rootNode, "smartAction");
        if (smartActionNode != null) {
            String sharedAction = XMLParser.getNodeAttributeValue(smartActionNode, "uri");
            if (!TextUtils.isEmpty(sharedAction)) {
                HashMap<String, String> params = new HashMap<>();
                final NodeList parametersNode = smartActionNode.getChildNodes();
                if (parametersNode != null) {
                    for (int i = 0; i < parametersNode.getLength(); i++) {
                        Node childNode = parametersNode.item(i);
                        if (childNode.getNodeName().equalsIgnoreCase("parameter")) {
                            String name = XMLParser.getNodeAttributeValue(childNode, "name");
                            String value = XMLParser.getNodeTextContent(childNode);
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                params.put(name, value);
                            }

                        }
                    }
                }
                return new SmartActionUri(sharedAction, params);
            }
        }
        return null;
    }

    private static MenuItemStyle newBadge(Context context, Node menuItemNode, String sharedAction) {
        String counterId = CounterStrategyResolver.resolveCountingMenuItem(menuItemNode);

        // The settings action always gets the warning badge, even when the item also declares a
        // counterId.
        if (!TextUtils.isEmpty(sharedAction) && sharedAction.equals(SmartActionType.SHOW_SETTINGS.action())) {
            return new SettingWarningBadgeMenuItemStyle(context);
        }

        return TextUtils.isEmpty(counterId) ? MenuItemStyle.NULL : new BadgeMenuItemStyle(counterId);
    }
}
