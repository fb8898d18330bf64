/*
 * The tests work on two levels: parse() feeds a string as UTF-8 bytes to PageParser and returns
 * the root XMLNode, which the first two tests inspect directly. The third starts the app and
 * builds views from the same PAGE with AppDriverStandardViewFactory inside a plain activity. It
 * then checks the resulting grid cells and the broadcast a cell click sends. stopApp runs after
 * every test.
 */
package com.syrivel.domain.appdriver;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.GridCellView;
import com.syrivel.infrastructure.android.view.GridView;
import com.syrivel.infrastructure.android.view.PageView;
import com.syrivel.infrastructure.plist.XMLNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The rules page XML is read by: elements become nodes (tag in "xmltype", attributes, own text),
 * an item's type picks its view (case ignored, unknown types show nothing), nested items go into
 * their group, and the item attributes give the views their behaviours.
 */
@RunWith(RobolectricTestRunner.class)
public class PageXmlRulesTest {

    /**
     * PAGE has two top-level items: a grid of four children, whose types are written "GRID",
     * "gridCell" and "gridcell" plus the unknown "noSuchKind", and a "myScore" item whose sql text
     * carries surrounding spaces.
     */
    private static final String PAGE = "<page id=\"rules\" title=\"Rules\">"
            + "<items>"
            + "<item type=\"GRID\"><items>"
            + "<item type=\"gridCell\" title=\"A\" targetRef=\"pageItems\"/>"
            + "<item type=\"gridcell\" title=\"B\" visibility=\"exhibitor\"/>"
            + "<item type=\"gridCell\" title=\"C\" showBorder=\"true\"/>"
            + "<item type=\"noSuchKind\" title=\"D\"/>"
            + "</items></item>"
            + "<item type=\"myScore\"><sql>  SELECT 7  </sql></item>"
            + "</items></page>";

    private static XMLNode parse(String xml) throws Exception {
        // getRoot() is the outermost element, the page node for PAGE.
        return new PageParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getRoot();
    }

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Test
    public void elementsBecomeNodesWithTheirAttributesAndText() throws Exception {
        XMLNode page = parse(PAGE);

        assertEquals("page", page.getNodeName());
        assertEquals("Rules", page.getAttribute("title"));
        // getUniqueChildNodesByTag takes the single "items" child of the page.
        List<XMLNode> items = page.getUniqueChildNodesByTag("items").getChildNodes();
        assertEquals(2, items.size());
        assertEquals("GRID", items.get(0).getAttribute("type"));
        // The parser trims the text: "  SELECT 7  " becomes "SELECT 7".
        assertEquals("SELECT 7", items.get(1).getUniqueChildNodesByTag("sql").getContent());
        // All four children survive parsing, the unknown type included; only view building drops
        // it.
        assertEquals(4, items.get(0).getUniqueChildNodesByTag("items").getChildNodes().size());
    }

    @Test
    public void anElementKeepsMoreThanFifteenAttributes() throws Exception {
        // Builds twenty attributes, a1="1" through a20="20"; reading back the last one shows that
        // none past the fifteenth is lost.
        StringBuilder item = new StringBuilder("<item");
        for (int i = 1; i <= 20; i++) {
            item.append(" a").append(i).append("=\"").append(i).append('"');
        }
        XMLNode node = parse(item.append("/>").toString());

        assertEquals("20", node.getAttribute("a20"));
    }

    @Test
    public void itemTypesPickTheirViewsAndAttributesTheirBehaviours() throws Exception {
        startApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is passed to buildView as the parent for the built page view.
        LinearLayout container = new LinearLayout(activity);

        IView<View> built = new AppDriverStandardViewFactory<>(new AndroidViewProvider(activity), new AndroidViewFactoryListener())
                .buildView(parse(PAGE), container);

        assertTrue(built instanceof PageView);
        GridView grid = find((View) built, GridView.class).get(0);
        List<GridCellView> cells = find(grid, GridCellView.class);
        // Three cells rather than four: the "noSuchKind" item builds no view, and the lowercase
        // "gridcell" still builds one.
        assertEquals(3, cells.size());
        // Cell B, with visibility="exhibitor", is expected hidden in this run.
        assertEquals(View.GONE, cells.get(1).getVisibility());
        // The border is a separator added as the cell's last child.
        assertEquals(cells.get(0).getChildCount() + 1, cells.get(2).getChildCount());

        cells.get(0).performClick();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Only the newest broadcast is checked, since startup may already have sent others.
        Intent goTo = sent.get(sent.size() - 1);
        assertEquals(NavigationIntentFactory.GO_TO, goTo.getAction());
        // Cell A's targetRef="pageItems" becomes the page key of the GO_TO broadcast.
        assertEquals("pageItems", goTo.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }
}
