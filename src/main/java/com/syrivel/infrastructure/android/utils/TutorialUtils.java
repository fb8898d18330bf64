/*
 * Checks a page node for a tutorialRef attribute and opens the referenced tutorial by broadcasting
 * a smart-action intent whose action is "openHelp/" followed by that reference.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class TutorialUtils {

    public static final String TUTORIAL_SMART_ACTION_NAME = "openHelp/";
    public static final String TUTORIAL_REF_NODE_NAME = "tutorialRef";

    /**
     * Consider only existence of tutorial ref, not if the related tutorial exists
     * @param pageNode
     * @return
     */
    public static boolean containTutorialRef(XMLNode pageNode) {
        String tutoRef = pageNode.getAttribute(TUTORIAL_REF_NODE_NAME);
        // Only a non-empty attribute counts.
        return (tutoRef !=null && !tutoRef.isEmpty());
    }

    public static void openTutorial(Context context, XMLNode pageNode) {
        String tutoRef = pageNode.getAttribute(TUTORIAL_REF_NODE_NAME);
        // concat throws NullPointerException when the attribute is missing; containTutorialRef
        // detects that case.
        context.sendBroadcast( NavigationIntentFactory.newSmartActionIntent(TUTORIAL_SMART_ACTION_NAME.concat(tutoRef), context));
    }

}
