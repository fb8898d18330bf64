package com.syrivel.domain.appdriver.parsing;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads an app-driver XML file (page, filter) into an {@link XMLNode} tree: each element becomes a
 * node whose "xmltype" attribute is the tag name, with the element's attributes, its own text as
 * content and its child elements as children.
 */
public class PageParser {

    public static class ParsedDocument {
        private final XMLNode root;

        ParsedDocument(XMLNode root) {
            this.root = root;
        }

        public XMLNode getRoot() {
            return root;
        }
    }

    public ParsedDocument parse(InputStream inputStream) throws Exception {
        Element root = XMLParser.newDocumentBuilder().parse(inputStream).getDocumentElement();
        return new ParsedDocument(toNode(root));
    }

    private XMLNode toNode(Element element) {
        XMLNode node = new XMLNode();
        node.addAttribute("xmltype", element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            node.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                node.addNode(toNode((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        node.setContent(text.toString().trim());
        return node;
    }
}
