/*
 * Gathers every descendant of a wrapped XML node whose name matches, in depth-first pre-order.
 */
package com.syrivel.suggestion;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.Collection;

public class XMLNodeDSL {

    private final XMLNode node;

    public XMLNodeDSL(XMLNode node) {
        this.node = node;
    }

    public Collection<XMLNode> findAll(String nodeName) {
        Collection<XMLNode> nodes = new ArrayList<XMLNode>();
        findAll(nodeName, node, nodes);
        return nodes;
    }

    /**
     * Each child is tested before its own children are searched, so a nested match follows its
     * ancestor in the list. The starting node itself is never tested.
     */
    private void findAll(String nodeName, XMLNode node, Collection<XMLNode> nodes) {
        for (XMLNode child : node.getChildNodes()) {
            if (nodeName.equals(child.getNodeName())) {
                nodes.add(child);
            }
            findAll(nodeName, child, nodes);
        }
    }
}
