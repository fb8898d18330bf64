package com.syrivel.domain.floorplan.serializing;

import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;
import java.util.Map;

/**
 * Writes and reads back the parts of a page node (attributes, child nodes, content), in the order
 * {@link XMLNode#parcelize} and {@link XMLNode#unparcelize} use.
 */
public interface IPListSerializer {

    void writePListArrays(String[] keys, String[] values);

    void writePListNodes(Map<String, List<XMLNode>> nodes, int editing);

    void writeContent(String content);

    void readPListAttributeKeys(String[] keys, String[] values);

    Map<String, List<XMLNode>> readPListNodes();

    String readContent();
}
