/*
 * Scans the localized release directory for XML pages whose names start with "map" and end in
 * ".page", and reads each page's map id and title with XPath. It sorts the results by title and
 * lists them in a cancellable alert dialog; the id of the row the user taps goes to the listener.
 * Building a selector shows the dialog at once. The static list is refilled from disk on every
 * call to getCachedFloorPlanInfo, so both the dialog and the title lookup always see a fresh scan.
 * The current floor plan is drawn bold with a tone-tinted icon, and the others with a grey icon.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FloorPlanSelector {


    /**
     * Matches item elements of type map under /page/items; lookupFloorPlanInfo reads the first
     * match's mapForeignId attribute as the floor plan id.
     */
    private static final String XPATH_FLOORPLAN_MAP = "/page/items/item[@type='map']";

    /**
     * The page title text, shown in each row and used as the sort key.
     */
    private static final String XPATH_FLOORPLAN_MAP_TITLE = "/page/title/text()";

    /**
     * Holds the result of the most recent directory scan; it is overwritten on each lookup.
     */
    private static ArrayList<FloorPlanInfo> cachedFloorPlanInfo;

    public interface OnFloorPlanSelectorListener {

        void onFloorPlanSelected(String mapId);
    }

    private final String currentFloorPlanId;

    private final OnFloorPlanSelectorListener listener;

    /**
     * The dialog appears during construction; the listener is called only when a row is tapped,
     * never on cancel.
     */
    public FloorPlanSelector(Context context, String currentMapId, OnFloorPlanSelectorListener listener) {
        super();
        this.currentFloorPlanId = currentMapId;
        this.listener = listener;
        init(context);
    }

    private void init(final Context context) {


        // The adapter and its click listener index the same list, so a tapped position resolves to
        // the same entry that was drawn.
        ArrayAdapterWithIcon floorsAdapter = new ArrayAdapterWithIcon(context, getCachedFloorPlanInfo(context));
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(ResourceUtils.INSTANCE.getLocalizedString("map_select_floorplan"))
                .setAdapter(floorsAdapter, floorsAdapter.newOnClickListener())
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Returns a new scan on every call rather than reusing the stored list.
     */
    private static ArrayList<FloorPlanInfo> getCachedFloorPlanInfo(Context context) {
        return cachedFloorPlanInfo = loadInfo(context);
    }

    /**
     * Linear search over a fresh scan. An unknown or null mapId finds no match and yields the
     * localized "no_item_found" text instead of null.
     */
    public static String getFloorPlanTitleById(Context context, String mapId) {
        for (FloorPlanInfo i : getCachedFloorPlanInfo(context)) {
            if (i.mapId.equals(mapId)) return i.title;
        }
        return ResourceUtils.INSTANCE.getLocalizedString("no_item_found");
    }

    //================================================= private methods ========================================================================================
    private static ArrayList<FloorPlanInfo> loadInfo(Context context) {
        ArrayList<FloorPlanInfo> info = new ArrayList<>();
        File pagesDir = new File(SherpaFileUtils.localizedAppDriverReleaseFilePath(context, ""));
        // listFiles returns null when the directory is missing or unreadable; that case and the
        // no-match case both end with an empty list.
        File[] pages = pagesDir.listFiles((dir, filename) -> filename.startsWith("map") && filename.endsWith(".page"));
        if (pages != null && pages.length > 0) {
            try {
                // The expressions and the builder are created once and reused for every page. If
                // creating them fails, the empty catch below skips the whole loop and the list
                // stays empty.
                XPathExpression xExpFloorPlans = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP);
                XPathExpression xExpTitle = XMLParser.newXPathExpression(XPATH_FLOORPLAN_MAP_TITLE);
                DocumentBuilder db = XMLParser.newDocumentBuilder();
                for (File f : pages) {
                    InputStream is = null;
                    try {
                        is = XMLParser.openStream(f.getPath());
                        Document doc = db.parse(is);
                        // Null when the page has no map id or no title; such pages are left out of
                        // the list.
                        FloorPlanInfo fpi = lookupFloorPlanInfo(doc, xExpFloorPlans, xExpTitle);
                        if (fpi != null)
                            info.add(fpi);
                    } catch (SAXException | IOException e) {
                        // A page that fails to open or parse is logged and skipped, and the
                        // remaining pages still load.
                        Log.w("FloorPlanSelector", "Could not read floor plan page " + f.getPath(), e);
                    } finally {
                        // Runs on both success and failure; closeQuietly also accepts the null
                        // stream left when openStream throws.
                        IOUtils.closeQuietly(is);
                    }
                }
            } catch (XPathExpressionException | ParserConfigurationException e) {

            }
            // Titles are never null here because lookupFloorPlanInfo rejects empty ones.
            // String.compareTo is case-sensitive, so "Zone B" sorts before "annex".
            Collections.sort(info, (o1, o2) -> o1.title.compareTo(o2.title));
        }

        return info;
    }

    /**
     * Returns an entry only when both the mapForeignId and the title are non-empty; otherwise it
     * returns null.
     */
    private static FloorPlanInfo lookupFloorPlanInfo(Document page, XPathExpression mapForeignIdXPathExpression,
                                                     XPathExpression titleXPathExpression) {
        NodeList fpmi = XMLParser.getNodes(page, mapForeignIdXPathExpression);
        String mapForeignId = XMLParser.getFirstNodeAttributeValue(fpmi, "mapForeignId");
        if (!TextUtils.isEmpty(mapForeignId)) {
            NodeList titleNodes = XMLParser.getNodes(page, titleXPathExpression);
            String title = XMLParser.getFirstNodeTextContent(titleNodes);
            if (!TextUtils.isEmpty(title)) {
                return new FloorPlanInfo(mapForeignId, title);
            }
        }
        return null;
    }

    //================================================= private classes ========================================================================================

    private class ArrayAdapterWithIcon extends ArrayAdapter<FloorPlanInfo> {

        /**
         * The same list is passed to super, so adapter positions and indexes into this list match.
         */
        private final ArrayList<FloorPlanInfo> maps;
        private final int padding;
        private final PorterDuffColorFilter colorFilter;
        private final PorterDuffColorFilter colorFilterUnselected;
        private final Drawable icon;

        ArrayAdapterWithIcon(Context context, ArrayList<FloorPlanInfo> objects) {
            super(context, R.layout.map_floorplan_list_item, objects);

            maps = objects;
            // Gap between the row icon and the title text.
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.icon_margin);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_map);
            // SRC_IN keeps the icon's shape (its alpha) and replaces its color: tone6 for the
            // current floor plan, grey_ton2 for the others.
            int tone6 = EditionPackageResources.Companion.getInstance().getTone6();
            colorFilter = new PorterDuffColorFilter(tone6, PorterDuff.Mode.SRC_IN);
            int grey_ton2 = ContextCompat.getColor(getContext(), R.color.grey_ton2);
            colorFilterUnselected = new PorterDuffColorFilter(grey_ton2, PorterDuff.Mode.SRC_IN);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super inflates or recycles map_floorplan_list_item; the title view's text is then
            // overwritten with the plan title.
            View v = super.getView(position, convertView, parent);

            TextView titleText = v.findViewById(R.id.title);

            FloorPlanInfo fpi = maps.get(position);
            // If currentFloorPlanId is null, every row renders as not current.
            boolean current = fpi.mapId.equals(currentFloorPlanId);

            titleText.setText(fpi.title);
            titleText.setCompoundDrawablePadding(padding);
            titleText.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

            // Add icon at the start of title item
            Drawable d = icon.getConstantState().newDrawable().mutate();
            titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
            d.setColorFilter(current ? colorFilter : colorFilterUnselected);
            return v;
        }

        DialogInterface.OnClickListener newOnClickListener() {
            // which is the tapped row index; AlertDialog dismisses itself after an adapter item
            // click.
            return (dialog, which) -> {
                FloorPlanInfo fpi = maps.get(which);
                listener.onFloorPlanSelected(fpi.mapId);
            };
        }
    }

    /**
     * Immutable id/title pair. The id is the page's mapForeignId.
     */
    private static class FloorPlanInfo {

        final String mapId;
        final String title;

        FloorPlanInfo(String mapId, String title) {
            this.mapId = mapId;
            this.title = title;
        }
    }
}
