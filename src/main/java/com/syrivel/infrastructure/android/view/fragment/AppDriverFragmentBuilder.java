/*
 * Reads an XML node, gathers a page from each child item of every "slideView" entry under its
 * "items" child, and turns each page into a PageContentFragment handed to a PageFragmentContainer.
 * When no such pages are found, one fragment for the node's own "id" is attached instead. Call
 * withNode before buildFragmentsInto, or the node created at construction is used.
 */
package com.syrivel.infrastructure.android.view.fragment;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AppDriverFragmentBuilder {
    public static final String TAG = AppDriverFragmentBuilder.class.toString();

    private XMLNode node = new XMLNode();

    public AppDriverFragmentBuilder() {
    }

    public AppDriverFragmentBuilder withNode(XMLNode newNode) {
        this.node = newNode;
        return this;
    }

    public void buildFragmentsInto(PageFragmentContainer container) {
        List<PageInfo> pages = extractPages(node);
        // Example: two slideView items with three children each give six fragments; no slideView
        // items give one fragment built from the root id alone.
        if (pages.size() == 0) {
            container.attachAll(Collections.singletonList(PageContentFragment.newInstance(node.getAttribute("id"))));
        } else {
            List<PageContentFragment> fragments = new ArrayList();
            for (PageInfo info : pages) {
                fragments.add(PageContentFragment.newInstance(info.getId(), info.getPageName(), info.getParameter(), info.getTitle()));
            }

            container.attachAll(fragments);
        }
    }

    private List<PageInfo> extractPages(XMLNode node) {
        ArrayList<PageInfo> pages = new ArrayList();
        // Only direct children of the unique "items" child are checked, so a slideView nested
        // deeper is not found.
        List<XMLNode> childNodes = node.getUniqueChildNodesByTag("items").getChildNodes();

        for (XMLNode childNode : childNodes) {
            if (childNode.getAttribute("type").equals("slideView")) {
                pages.addAll(extractSlideViewPages(childNode));
            }
        }
        return pages;
    }

    private Collection<? extends PageInfo> extractSlideViewPages(XMLNode slideViewNode) {
        ArrayList pages = new ArrayList();
        List<XMLNode> childNodes = slideViewNode.getUniqueChildNodesByTag("items").getChildNodes();

        for (XMLNode childNode : childNodes) {
            // Each item's id, targetRef, targetParameter and title go to newPageInfo in that
            // order; buildFragmentsInto reads them back through getId, getPageName, getParameter
            // and getTitle.
            pages.add(PageInfo.newPageInfo(childNode.getAttribute("id"), childNode.getAttribute("targetRef"), childNode.getAttribute("targetParameter"), childNode.getAttribute("title")));
        }
        return pages;
    }
}
