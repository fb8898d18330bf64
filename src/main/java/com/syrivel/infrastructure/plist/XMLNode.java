/*
 * Holds a tree node with string attributes in two parallel arrays, a text content, and child lists
 * grouped by key in a sorted map. Children added without a key go under a class-derived default
 * key, which getChildNodes and the tag lookups read, and the node's tag is its "xmltype"
 * attribute. Typed getters parse the stored strings on demand, and adding to a non-empty attribute
 * appends the new value after a comma. Each node starts with a shared empty child map and switches
 * to its own map on the first insert through getNodes. parcelize and unparcelize pass attributes,
 * children and content through a serializer in that order.
 */
package com.syrivel.infrastructure.plist;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.floorplan.serializing.IPListSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;

public class XMLNode extends java.lang.Object implements Serializable {

    public static int count = 0;

    // Shared placeholder map, replaced by a node's own map when its first child is added
    private static Map<String, List<XMLNode>> EMPTY_NODES = new TreeMap<>();

    /**
     * Key for children added without a name; getChildNodes, getChildNodesByTag, removeChild and
     * findFirstChild look only at this key.
     */
    private static final String DEFAULT_KEY = XMLNode.class.toString();

    public static final XMLNode EMPTY = new XMLNode();

    /**
     * Parallel to attributeValue: the value for attributeKey[j] is attributeValue[j].
     */
    private String[] attributeKey;

    private String[] attributeValue;

    /**
     * Starts as the shared EMPTY_NODES; inserts must go through getNodes so they never land in the
     * shared map.
     */
    private Map<String, List<XMLNode>> NODES = EMPTY_NODES;

    private String rawContent;

    private XMLNode parentNode;

    /**
     * Next free attribute slot, used by putAttribute and recomputed by resetIndex.
     */
    private int index = 0;

    /**
     * Each new attribute takes the next free slot; the slot arrays grow when they are full.
     */
    private XMLNode putAttribute(final String key, final String value) {
        // With the initial 15 slots, the 16th attribute doubles both arrays to 30; the value array
        // is copied after the key array was reassigned, so it takes the new length.
        if (index >= this.attributeKey.length) {
            this.attributeKey = Arrays.copyOf(this.attributeKey, this.attributeKey.length * 2);
            this.attributeValue = Arrays.copyOf(this.attributeValue, this.attributeKey.length);
        }
        this.attributeKey[index] = key;
        this.attributeValue[index] = value;
        this.index++;
        return this;
    }

    private String getAttributeOrNull(final String key) {
        // Returns the first name match ignoring case; null slots never match because
        // equalsIgnoreCase(null) is false.
        for (int j = 0; j < this.attributeKey.length; j++) {
            if (key.equalsIgnoreCase(this.attributeKey[j])) {
                return this.attributeValue[j];
            }
        }
        return null;
    }

    private void resetIndex() {
        // Points index just past the last non-null key, e.g. keys [a, b, null, ...] give index 2;
        // needed whenever the arrays are replaced wholesale.
        index = this.attributeKey.length;
        while (index > 0 && this.attributeKey[index - 1] == null) {
            index--;
        }
    }

    public XMLNode addAttribute(final String key, final String value) {
        String attributeAsString = getAttribute(key);

        // An existing non-empty value is extended, e.g. "1" plus "2" becomes "1,2", which
        // getAttributeAsArray splits back.
        if (StringUtils.isNotNullAndNotEmpty(attributeAsString)) {
            replaceAttribute(key , attributeAsString + "," + value);
        } else {
            putAttribute(key , value);
        }
        return this;
    }

    public XMLNode replaceAttribute(String key, String value) {
        // Only the first case-insensitive match changes; an absent key stays absent rather than
        // being added.
        for (int j = 0; j < this.attributeKey.length; j++) {
            if (key.equalsIgnoreCase(this.attributeKey[j])) {
                this.attributeValue[j] = value;
                break;
            }
        }
        return this;
    }

    public XMLNode addAttribute(String key, boolean value) {
        addAttribute(key, Boolean.toString(value));
        return this;
    }

    public XMLNode addAttribute(String key, Integer value) {
        addAttribute(key, Integer.toString(value));
        return this;
    }

    /**
     * Stores the node as a child under key, not as an attribute.
     */
    public XMLNode addAttribute(final String key, final XMLNode node) {
        addNode(key, node);
        return this;
    }

    public void addAllAttributesFrom(XMLNode parcelable) {
        // Appends the other node's slots after all of this node's slots, empty ones included, e.g.
        // 15 plus 15 gives 30; resetIndex then points past the last filled slot.
        this.attributeKey = concat(this.attributeKey, parcelable.attributeKey);
        this.attributeValue = concat(this.attributeValue, parcelable.attributeValue);
        resetIndex();
    }

    private static String[] concat(String[] A, String[] B) {
        String[] C= new String[A.length+B.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(B, 0, C, A.length, B.length);

        return C;
    }

    public void deleteAttribute(String key) {
        // Matches the name exactly, unlike the getters; a match shifts later slots left by one and
        // clears the last slot.
        for (int j = 0; j < this.attributeKey.length; j++) {
            if (key.equals(this.attributeKey[j])) {
                for (int k = j; k < this.attributeKey.length-1; k++) {
                    this.attributeValue[k] = this.attributeValue[k + 1];
                    this.attributeKey[k] = this.attributeKey[k + 1];
                }

                this.attributeValue[this.attributeKey.length-1] = null;
                this.attributeKey[this.attributeKey.length-1] = null;
                index--;
            }
        }
    }

    public XMLNode() {
        this.attributeKey = new String[15];
        this.attributeValue = new String[15];
        rawContent = "";
    }

    /**
     * A non-null parent also lists this node as an unnamed child.
     */
    public XMLNode(XMLNode parent) {
        this();
        this.parentNode = parent;
        if (parent != null)
            parent.addNode(this);
    }

    public String getNodeName() {
        return getAttribute("xmltype");
    }

    public String getAttribute(final String key) {
        String value = getAttributeOrNull(key);
        return value == null ? "" : value;
    }

    public int getAttributeAsInt(final String key) {
        final String valueString = getAttributeOrNull(key);

        // An absent attribute yields -1; a present but non-numeric value, the empty string
        // included, makes Integer.parseInt throw NumberFormatException.
        if (valueString == null) {
            return -1;
        }

        return Integer.parseInt(valueString);

    }

    public boolean getAttributeAsBoolean(final String key) {
        final String valueString = getAttributeOrNull(key);

        // True for "1" or "true" in any case; null or anything else gives false.
        return "1".equals(valueString) || Boolean.parseBoolean(valueString);
    }

    public double getAttributeAsDouble(final String key) {

        final String valueString = getAttributeOrNull(key);

        // An absent attribute yields 0.
        if (valueString == null) {
            return 0d;
        }
        return Double.parseDouble(valueString);
    }

    public String[] getAttributeAsArray(final String key) {
        String attribute = getAttribute(key);
        if (StringUtils.isNullOrEmpty(attribute)) {
            return Constants.EMPTY_STRING_ARRAY;
        }
        // Whitespace is removed before splitting, so "1, 2 ,3" gives ["1", "2", "3"].
        attribute = attribute.replaceAll("\\s", "");
        final String[] split = attribute.split(",");
        return split;
    }

    public int[] getAttributeAsIntArray(final String key) {
        final String[] neighborsArray = getAttributeAsArray(key);
        final int[] neighbors = new int[neighborsArray.length];
        for (int i = 0; i < neighborsArray.length; i++) {
            // Each element must parse as an int, otherwise NumberFormatException is thrown.
            neighbors[i] = Integer.parseInt(neighborsArray[i]);
        }
        return neighbors;
    }

    public XMLNode addNode(final XMLNode parsed) {
        return addNode(DEFAULT_KEY, parsed);
    }

    public XMLNode addNode(final String key, final XMLNode parsed) {
        List<XMLNode> array = getNodes().get(key);
        if (array == null) {
            array = new ArrayList<>();
            getNodes().put(key, array);
        }
        // The child is attached to this node, overwriting any parent it had before.
        parsed.parentNode = (this);
        array.add(parsed);
        return this;
    }

    public XMLNode getParent() {
        return this.parentNode;
    }

    public XMLNode setContent(final String content) {
        this.rawContent = content;
        return this;
    }

    public String getContent() {
        return this.rawContent;
    }

    public List<XMLNode> getChildNodes() {
        final List<XMLNode> nodes = this.NODES.get(DEFAULT_KEY);
        // Returns the node's own list, so changing it changes the children; the empty list stands
        // in when there are none.
        return nodes == null ? Collections.<XMLNode>emptyList() : nodes;
    }

    public List<XMLNode> getChildNodesByTag(String nodeTag) {
        List<XMLNode> nodes = this.NODES.get(DEFAULT_KEY) == null ? new ArrayList<XMLNode>() : this.NODES.get(DEFAULT_KEY);
        List<XMLNode> taggedNodes = new ArrayList<>();
        for (XMLNode node : nodes) {
            // Compares the tag with each unnamed child's xmltype, ignoring case.
            if (nodeTag.equalsIgnoreCase(node.getAttribute("xmltype")))
                taggedNodes.add(node);
        }
        return taggedNodes;
    }

    public XMLNode getUniqueChildNodesByTag(String nodeTag) {
        final List<XMLNode> childNodesByTag = getChildNodesByTag(nodeTag);
        // Returns a fresh empty node rather than null when nothing matches, otherwise the first
        // match.
        return childNodesByTag.size() == 0 ? new XMLNode() : childNodesByTag.get(0);
    }

    public List<XMLNode> getChildNodes(final String name) {
        // Reads the named group directly and returns null when the key has no children.
        return NODES.get(name);
    }

    public XMLNode getSingleChildNode(String name) {
        // Expects the key to hold at least one child.
        return NODES.get(name).get(0);
    }

    public void removeChildren(String key) {
        NODES.remove(key);
    }

    public void removeChild(XMLNode currentNode) {
        List<XMLNode> list = NODES.get(DEFAULT_KEY);
        list.remove(currentNode);
        // Drops the default key once its list is empty, so getChildNodes falls back to the empty
        // list.
        if (list.isEmpty()) {
            NODES.remove(DEFAULT_KEY);
        }
    }

    private Map<String, List<XMLNode>> getNodes() {
        // Identity check: only the shared placeholder is replaced, after which this node keeps its
        // own TreeMap.
        if (NODES == EMPTY_NODES) {
            NODES = new TreeMap<>();
        }
        return NODES;
    }

    public void clear() {
        NODES.clear();
        Arrays.fill(attributeKey, null);
        Arrays.fill(attributeValue, null);
        index = 0;
        parentNode = null;
        rawContent = "";
    }

    public void parcelize(final IPListSerializer out, final int editing) {
        // Writes attributes, then the child map, then content; unparcelize reads them back in the
        // same order.
        out.writePListArrays(attributeKey, attributeValue);
        out.writePListNodes(NODES, editing);
        out.writeContent(rawContent);
    }

    public void unparcelize(final IPListSerializer out) {
        // Attributes are read into the existing arrays, so index is recomputed from their contents
        // before the child map is replaced.
        out.readPListAttributeKeys(attributeKey, attributeValue);
        resetIndex();
        NODES = out.readPListNodes();
        setContent(out.readContent());
    }

    public XMLNode findFirstChild(String type) {
        // Depth-first search on the "type" attribute, not "xmltype", over unnamed children only;
        // the first match in document order wins.
        for (XMLNode child : getChildNodes()) {
            if (child.getAttribute("type").equals(type))
                return child;
            else {
                XMLNode subChild = child.findFirstChild(type);
                // the recursive call returns an empty node when nothing matched
                if (subChild != null && subChild.getAttribute("type").equals(type))
                    return subChild;
            }
        }

        // A new empty node, never null, signals that nothing matched.
        return new XMLNode();
    }

    @Override
    public String toString() {
        return "XMLNODE [" + Arrays.toString(attributeValue) + "; " + Arrays.toString(attributeKey) + "; nodes : " + NODES
                + " ; content : " + rawContent + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XMLNode plistNode = (XMLNode) o;
        // Compares whole slot arrays, so the same attributes in different slots or array sizes
        // make nodes unequal.
        if (!Arrays.equals(attributeKey, plistNode.attributeKey)) return false;
        if (!Arrays.equals(attributeValue, plistNode.attributeValue)) return false;
        if (!Objects.equals(NODES, plistNode.NODES)) return false;
        return Objects.equals(rawContent, plistNode.rawContent);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal nodes hash the same.
        int result = NODES != null ? NODES.hashCode() : 0;
        result = 31 * result + (attributeKey != null ? Arrays.hashCode(attributeKey) : 0);
        result = 31 * result + (attributeValue != null ? Arrays.hashCode(attributeValue) : 0);
        result = 31 * result + (rawContent != null ? rawContent.hashCode() : 0);
        return result;
    }

    public boolean hasAttribute(String type) {
        // Checks the exact name, unlike getAttribute, which ignores case.
        return ArrayUtils.contains(this.attributeKey, type);
    }
}
