/*
 * Static DOM and XPath helpers for XML files that may be gzip-compressed. openStream peeks at the
 * first two bytes through isGZipped and wraps the buffered file stream in a decompressor when
 * needed, and getNodeList uses it to evaluate an XPath over a file. Lookup failures are logged and
 * yield null, and the first-node, attribute and text accessors accept null input, so results can
 * be passed along without checks.
 */
package com.syrivel.android.common.xml;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import timber.log.Timber;

public class XMLParser {
    /**
     * Returns null if the file cannot be opened or the expression fails; the stream is closed
     * either way.
     */
    public static NodeList getNodeList(String pathToXmlFile, String xPathExpression) {
        XPath xpath = newXPath();
        NodeList nodeList = null;
        InputStream in = null;
        try {
            in = openStream(pathToXmlFile);
            nodeList = (NodeList) xpath.evaluate(xPathExpression, new InputSource(in), XPathConstants.NODESET);
        } catch (Exception e) {
            log(e);
        } finally {
            IOUtils.closeQuietly(in);
        }

        return nodeList;
    }

    /**
     * Evaluates against an already parsed Document and returns null on failure, the same contract
     * as getNodeList.
     */
    public static NodeList getNodes(Document document, XPathExpression expr) {
        NodeList result;
        try {
            result = (NodeList) expr.evaluate(document, XPathConstants.NODESET);
        } catch (Exception e) {
            log(e);
            result = null;
        }

        return result;
    }

    public static String getFirstNodeAttributeValue(NodeList nodeList, String attributeName) {
        String attributeValue = null;

        if ((nodeList != null) && (nodeList.getLength() > 0)) {
            Node firstNode = nodeList.item(0);
            attributeValue = getNodeAttributeValue(firstNode, attributeName);
        }

        return attributeValue;
    }

    public static String getFirstNodeTextContent(NodeList nodeList) {
        String textContent = null;

        if ((nodeList != null) && (nodeList.getLength() > 0)) {
            textContent = getNodeTextContent(nodeList.item(0));
        }

        return textContent;
    }

    /**
     * Returns null for a null node or an absent attribute, whereas getNodeTextContent yields ""
     * for a null node.
     */
    public static String getNodeAttributeValue(Node node, String attributeName) {
        String attributeValue = null;
        if (node != null) {
            NamedNodeMap attributes = node.getAttributes();
            Node n = attributes.getNamedItem(attributeName);
            if (n != null) {
                attributeValue = n.getNodeValue();
            }
        }
        return attributeValue;
    }

    public static String getNodeTextContent(Node node) {
        String text = "";
        if (node != null) {
            text = node.getTextContent();
        }
        return text;
    }

    /**
     * Searches direct children only, matches the node name case-insensitively, and returns the
     * first hit or null.
     */
    public static Node getChildNodeByTagName(Node node, String tagName) {
        Node nodeFound = null;
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equalsIgnoreCase(tagName)) {
                nodeFound = child;
                break;
            }
        }
        return nodeFound;
    }

    private static XPath newXPath() {
        return XPathFactory.newInstance().newXPath();
    }

    public static XPathExpression newXPathExpression(String xPath) throws XPathExpressionException {
        return newXPath().compile(xPath);
    }

    /**
     * Uses the factory defaults, so the builder is not namespace-aware.
     */
    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        return dbf.newDocumentBuilder();
    }

    public static InputStream openStream(String xmlPath) throws IOException {
        // Buffered so that isGZipped can mark and reset; the caller owns the returned stream and
        // must close it.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(xmlPath));
        if (isGZipped(in)) {
            // GZIPInputStream reads the header on construction, and if that fails the file is
            // closed here before the exception is rethrown.
            try {
                return new GZIPInputStream(in);
            } catch (IOException e) {
                IOUtils.closeQuietly(in);
                throw e;
            }
        }

        return in;
    }

    private static void log(Exception e) {
        // Exceptions without a message get a raw stack trace instead of a Timber log entry.
        if (TextUtils.isEmpty(e.getMessage())) {
            e.printStackTrace();
        } else {
            Timber.e(e);
        }
    }

    public static boolean isGZipped(BufferedInputStream in) {
        boolean gZipped = false;

        // The two-byte mark lets the peek be undone, so the caller still reads from the first
        // byte.
        in.mark(2);
        try {
            // first two bytes, little-endian, compared with the gzip magic number
            int magic = in.read() & 0xff | ((in.read() << 8) & 0xff00);
            in.reset();
            // E.g. bytes 0x1f then 0x8b give 0x8b1f, which equals GZIP_MAGIC; an empty file makes
            // both reads -1, giving 0xffff, so it counts as plain XML.
            gZipped = (magic == GZIPInputStream.GZIP_MAGIC);
        } catch (IOException e) {
            log(e);
        }

        return gZipped;
    }
}
