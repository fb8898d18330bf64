package com.syrivel.infrastructure.android.utils;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Reads the actions a page's XML offers.
 */
public class ActionUtils {

    private static final String SHARE_ACTIONS_NODE_NAME = "SHAREACTIONS";
    private static final String SHARE_ACTION_NODE_NAME = "shareAction";

    /**
     * True when the page has a SHAREACTIONS element holding at least one shareAction.
     */
    public static boolean containShareActionsNode(XMLNode pageNode) {
        return !pageNode.getUniqueChildNodesByTag(SHARE_ACTIONS_NODE_NAME).getChildNodesByTag(SHARE_ACTION_NODE_NAME).isEmpty();
    }
}
