/*
 * Builds the colour and underline settings for a tab bar from a parsed XML document. The
 * constructor reads two fallback colours from the EditionPackageResources singleton and resets
 * five colours to those fallbacks. It then looks under the "items" child for nodes whose type
 * attribute is "slideView" and parses their attributes through the setters. Each colour setter
 * falls back to a default when given null or an empty string, and otherwise converts the text with
 * ColorParser; the getters only return the stored results.
 */
package com.syrivel.infrastructure.android.entities;

import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class TabBarAttributes {

    private final int DEFAULT_TEXT_COLOR;
    private final int DEFAULT_BACKGROUND_COLOR;


    private boolean selectedTabUnderlineEnabled;
    private int dividerOrBorderColor;
    private int selectedBackgroundColor;
    private int selectedTextColor;
    private int backgroundColor;
    private int textColor;

    public TabBarAttributes(XMLNode currentXmlDocument) {
        EditionPackageResources resources = EditionPackageResources.Companion.getInstance();
        // These two finals must be assigned before any setter runs, because the setters read them;
        // a setter called earlier would see 0 instead of the resource colour.
        DEFAULT_TEXT_COLOR = resources.getActionbarTitleColor();
        DEFAULT_BACKGROUND_COLOR = resources.getTone6();

        XMLNode slideViewItemsNode = currentXmlDocument.getUniqueChildNodesByTag("items");

        // Seeding with null gives each colour its fallback, so the getters have values even when
        // no slideView node exists. The underline flag is not seeded and keeps Java's default of
        // false.
        setTextColor(null);
        setSelectedTextColor(null);
        setDividerOrBorderColor(null);
        setBackgroundColor(null);
        setSelectedBackgroundColor(null);

        // Each matching "slideView" child overwrites all six values, so with several matches the
        // last one wins. If none matches, the colours keep the defaults set above and the
        // underline stays false.
        for (XMLNode node : slideViewItemsNode.getChildNodes()) {
            if (node.getAttribute("type").equals("slideView")) {

                setSelectedTabUnderlineEnabled(node.getAttribute("selectedTabUnderlineEnabled"));
                setTextColor(node.getAttribute("textColor"));
                setSelectedTextColor(node.getAttribute("selectedTextColor"));
                setDividerOrBorderColor(node.getAttribute("dividerOrBorderColor"));
                setBackgroundColor(node.getAttribute("backgroundColor"));
                setSelectedBackgroundColor(node.getAttribute("selectedBackgroundColor"));

            }
        }
    }

    public boolean isSelectedTabUnderlineEnabled() {
        return selectedTabUnderlineEnabled;
    }


    private void setSelectedTabUnderlineEnabled(String selectedTabUnderlineEnabled) {
        // The null-or-empty check comes first so equalsIgnoreCase is never called on null. Only a
        // case-insensitive "true" enables the underline: "TRUE" gives true, while "1", "yes" or a
        // missing attribute give false.
        this.selectedTabUnderlineEnabled = StringUtils.isNotNullAndNotEmpty(selectedTabUnderlineEnabled) && selectedTabUnderlineEnabled.equalsIgnoreCase("true");
    }


    public int getDividerOrBorderColor() {
        return dividerOrBorderColor;
    }

    private void setDividerOrBorderColor(String dividerOrBorderColor) {
        if (StringUtils.isNullOrEmpty(dividerOrBorderColor))
            this.dividerOrBorderColor = DEFAULT_TEXT_COLOR;
        else
            this.dividerOrBorderColor = ColorParser.parseColor(dividerOrBorderColor);
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    private void setSelectedBackgroundColor(String selectedBackgroundColor) {
        if (StringUtils.isNullOrEmpty(selectedBackgroundColor))
            this.selectedBackgroundColor = DEFAULT_TEXT_COLOR;
        else
            this.selectedBackgroundColor = ColorParser.parseColor(selectedBackgroundColor);
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    private void setSelectedTextColor(String selectedTextColor) {
        if (StringUtils.isNullOrEmpty(selectedTextColor))
            this.selectedTextColor = DEFAULT_TEXT_COLOR;
        else
            this.selectedTextColor = ColorParser.parseColor(selectedTextColor);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Unlike the other colours, a null or empty value here falls back to the tone colour rather
     * than the title colour. Because the setter is public, a caller can also replace the parsed
     * value after construction; for example, passing "" restores the default.
     */
    public void setBackgroundColor(String backgroundColor) {
        if (StringUtils.isNullOrEmpty(backgroundColor))
            this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
        else
            this.backgroundColor = ColorParser.parseColor(backgroundColor);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        if (StringUtils.isNullOrEmpty(textColor))
            this.textColor = DEFAULT_TEXT_COLOR;
        else
            this.textColor = ColorParser.parseColor(textColor);
    }
}
