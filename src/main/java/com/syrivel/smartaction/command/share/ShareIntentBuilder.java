/*
 * Builds a chooser intent for sharing text by e-mail from an XML node that holds a SHAREACTIONS
 * element. The first shareAction child is selected if it has protocol "email" and the attribute
 * its type requires. A message action takes its subject and body straight from attributes. A
 * template action renders a localized ".template" file against XML data from the shared content
 * file, then flattens the HTML to plain text. Each failure path falls back to an empty subject,
 * body and chooser title, so the caller gets a chooser rather than null.
 */
package com.syrivel.smartaction.command.share;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.XMLTemplate;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

import timber.log.Timber;

@Deprecated
public class ShareIntentBuilder {

    @Deprecated
    public static Intent buildByShareNode(Context context, XMLNode node) {
        XMLNode shareNode = node.getUniqueChildNodesByTag("SHAREACTIONS");
        return buildShareByMailIntent(context, shareNode);
    }

    /**
     * Branch order matters. The message test also requires the message attribute, and a template
     * action is used only if its template name appears in the shared content. Anything else,
     * including a valid node whose type is neither value, logs an error and yields the empty
     * message.
     */
    private static Intent buildShareByMailIntent(Context context, XMLNode shareActionsNode) {
        XMLNode shareActionByMail = getShareActionByMailNode(shareActionsNode.getChildNodesByTag("shareAction"));

        MessageToShare messageToShare;

        if (shareActionByMail != null && isMessageAction(shareActionByMail)) {
            Timber.d("action is message");
            messageToShare = getMessageToShare(shareActionByMail);
        } else if (shareActionByMail != null && isTemplateAction(shareActionByMail)) {
            String template = shareActionByMail.getAttribute(ShareActionAttribute.TEMPLATE.getName());
            if (DataToXmlSerializer.isContentIncluded(context, template)) {
                messageToShare = getMessageToShareFromTemplate(context, shareActionsNode, shareActionByMail, template);
            } else {
                Timber.e("%s not in asset content.xml", template);
                messageToShare = null;
            }
        } else {
            Timber.e("share action is not valid");
            messageToShare = null;
        }

        // The empty fallback keeps the chooser buildable, with the subject, body and title all set
        // to empty strings.
        if (messageToShare == null) {
            messageToShare = new MessageToShare("", "", "");
        }

        return Intent.createChooser(NavigationIntentFactory.buildTextShareRequest(messageToShare.getSubject(), messageToShare.getSpanned()), messageToShare.getChooserMessage());
    }

    private static MessageToShare getMessageToShare(XMLNode shareActionByMail) {
        // The chooser title is the label of the action's parent, which is the SHAREACTIONS node
        // the action came from.
        XMLNode parent = shareActionByMail.getParent();
        String chooserMessage = parent.getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = shareActionByMail.getAttribute(ShareActionAttribute.SUBJECT.getName());
        String spanned = shareActionByMail.getAttribute(ShareActionAttribute.MESSAGE.getName());
        return new MessageToShare(chooserMessage, subject, spanned);
    }

    private static MessageToShare getMessageToShareFromTemplate(Context context, XMLNode node, XMLNode actionNode, String template) {
        // Here the label is read from the parent of the SHAREACTIONS node, one level higher than
        // in the message path.
        XMLNode parent = node.getParent();
        String chooserMessage = parent.getAttribute(ShareActionAttribute.LABEL.getName());
        String subject = actionNode.getAttribute(ShareActionAttribute.SUBJECT.getName());

        // The item argument is null, so the serializer gets no specific item. The data itself is
        // null when the content lookup finds nothing or fails.
        String data = getXmlDataFromContents(context, template, null);
        String templateContent = SherpaFileUtils.readLocalizedReleaseFileContent(context, template + ".template");
        XMLTemplate xmlTemplate = new XMLTemplate(templateContent, data);

        String content = xmlTemplate.generateContent(context);
        // Html.fromHtml followed by toString drops the tags and keeps only the rendered text,
        // because the share request carries plain text.
        String spanned = Html.fromHtml(content).toString();

        return new MessageToShare(chooserMessage, subject, spanned);
    }

    private static boolean isTemplateAction(XMLNode shareActionByMail) {
        String type = shareActionByMail.getAttribute(ShareActionAttribute.TYPE.getName());
        return type.equals(ShareActionsType.TEMPLATE.getName());
    }

    private static boolean isMessageAction(XMLNode shareActionByMail) {
        String type = shareActionByMail.getAttribute(ShareActionAttribute.TYPE.getName());
        return type.equals(ShareActionsType.MESSAGE.getName()) && shareActionByMail.hasAttribute(ShareActionAttribute.MESSAGE.getName());
    }

    private static XMLNode getShareActionByMailNode(List<XMLNode> shareActionNodes) {
        // The first valid node wins; later shareAction elements are never examined.
        for (XMLNode actionNode : shareActionNodes) {
            if (isAValidAction(actionNode)) {
                return actionNode;
            }
        }
        return null;
    }

    private static boolean isAValidAction(XMLNode actionNode) {
        String protocol = ShareActionAttribute.PROTOCOL.getName();
        boolean isActionValid = actionNode.getAttribute(protocol).equals("email");

        String type = ShareActionAttribute.TYPE.getName();
        boolean isMessage = actionNode.getAttribute(type).equals(ShareActionsType.MESSAGE.getName());

        // Any type other than "message" is checked as a template, so an unknown type that has a
        // template attribute still passes here.
        boolean hasValidType;
        if (isMessage) {
            String attribute = ShareActionAttribute.MESSAGE.getName();
            hasValidType = actionNode.hasAttribute(attribute);
            if (!hasValidType) Timber.e("ShareAction is a message, it should have a message attribute");
        } else {
            String attribute = ShareActionAttribute.TEMPLATE.getName();
            hasValidType = actionNode.hasAttribute(attribute);
            if (!hasValidType) Timber.e("ShareAction is a template, it should have a template attribute");
        }

        if (hasValidType && isActionValid) {
            Timber.i("ShareAction OK");
        }

        return isActionValid && hasValidType;
    }

    private static String getXmlDataFromContents(Context context, String templateName, String item) {
        // An empty located section and any Throwable from reading or serializing both end in a
        // null return.
        try {
            String content = DataToXmlSerializer.locateContent(templateName,
                    SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name)));

            if (content.length() > 0) {
                long startTime = System.currentTimeMillis();
                Timber.d("Xml data generation (XmlPullParser): " + templateName + " - " + (System.currentTimeMillis() - startTime));
                return new DataToXmlSerializer().serializeIntoXml(context, content, item);
            }

        } catch (Throwable e) {
            Timber.w(e, "Unable to extract xml data from %s", "contents.xml");
        }
        return null;
    }

    /**
     * Values of the type attribute, which select how the message body is obtained.
     */
    private enum ShareActionsType {
        TEMPLATE("template"),
        MESSAGE("message");

        final String name;

        ShareActionsType(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    /**
     * XML attribute names read from shareAction nodes and from the parent node that carries the
     * label.
     */
    private enum ShareActionAttribute {
        LABEL("label"),
        MESSAGE("message"),
        PROTOCOL("protocol"),
        SUBJECT("subject"),
        TEMPLATE("template"),
        TYPE("type");

        final String name;

        ShareActionAttribute(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }

    @Deprecated
    private static class MessageToShare {
        private final String subject;

        private final String spanned;

        private final String chooserMessage;

        /**
         * The argument order is chooser title, subject, then body, which differs from the field
         * order; every caller passes them in this order.
         */
        private MessageToShare(String chooserMessage, String subject, String spanned) {
            this.chooserMessage = chooserMessage;
            this.subject = subject;
            this.spanned = spanned;
        }

        public String getChooserMessage() {
            return chooserMessage;
        }

        public String getSubject() {
            return subject;
        }

        public String getSpanned() {
            return spanned;
        }
    }
}
