package com.syrivel.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the back office that compiles floor plans: it turns the readable description of an
 * edition's floors (a folder of <floor>.floor files and one links.txt) into the Java object streams
 * the app reads from the package's floorplans/ folder:
 * floorplan.<floor>.compile (shapes), lp.<floor>.compile (lattice) and floorplan.linker.compile
 * (links between floors). The formats are described at the top of each source file. Given a third
 * path, it also writes there the font the older map draws booth texts with (map_font.bff: an 8-bit
 * 256x256 texture of 16x16 cells from character 32, rows bottom up, after the header the loader reads).
 * <p>
 * Run: java stubs/com/syrivel/standin/FloorPlanCompiler.java SOURCE_FOLDER OUTPUT_FOLDER [FONT_FILE]
 */
public final class FloorPlanCompiler {

    private FloorPlanCompiler() {
    }

    public static void main(String[] args) throws IOException {
        compile(new File(args[0]), new File(args[1]));
        if (args.length > 2) {
            writeFont(new File(args[2]));
        }
    }

    public static void writeFont(File file) throws IOException {
        int size = 256;
        int cell = 16;
        java.awt.image.BufferedImage texture = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_BYTE_GRAY);
        java.awt.Graphics2D graphics = texture.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 12));
        byte[] widths = new byte[256];
        for (int c = 32; c < 127; c++) {
            graphics.drawString(String.valueOf((char) c), ((c - 32) % 16) * cell + 1, ((c - 32) / 16) * cell + 12);
            widths[c] = (byte) graphics.getFontMetrics().charWidth(c);
        }
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new FileOutputStream(file))) {
            out.writeByte(0xBF);
            out.writeByte(0xF2);
            for (int value : new int[]{size, size, cell, cell}) {
                out.writeInt(Integer.reverseBytes(value));
            }
            out.writeByte(8);
            out.writeByte(32);
            out.write(widths);
            for (int y = size - 1; y >= 0; y--) {
                for (int x = 0; x < size; x++) {
                    out.writeByte(texture.getRaster().getSample(x, y, 0));
                }
            }
        }
    }

    public static void compile(File source, File output) throws IOException {
        output.mkdirs();
        List<String> floorIds = new ArrayList<>();
        Map<String, float[]> warps = new LinkedHashMap<>();
        List<String[]> warpLinks = new ArrayList<>();
        for (List<String> line : read(new File(source, "links.txt"))) {
            switch (line.get(0)) {
                case "floors":
                    floorIds.addAll(line.subList(1, line.size()));
                    break;
                case "warp":
                    warps.put(line.get(1), new float[]{floorIds.indexOf(line.get(2)), Float.parseFloat(line.get(3)), Float.parseFloat(line.get(4))});
                    break;
                case "link":
                    warpLinks.add(new String[]{line.get(1), line.get(2)});
                    break;
                default:
                    throw new IOException("links.txt: unknown line " + line);
            }
        }
        for (String floorId : floorIds) {
            compileFloor(read(new File(source, floorId + ".floor")), floorId, output);
        }
        List<String> warpNames = new ArrayList<>(warps.keySet());
        List<Short> sources = new ArrayList<>();
        List<Short> destinations = new ArrayList<>();
        for (String[] link : warpLinks) {
            sources.add((short) warpNames.indexOf(link[0]));
            destinations.add((short) warpNames.indexOf(link[1]));
            sources.add((short) warpNames.indexOf(link[1]));
            destinations.add((short) warpNames.indexOf(link[0]));
        }
        try (ObjectOutputStream out = open(output, "floorplan.linker.compile")) {
            writeStrings(out, floorIds);
            out.writeShort(warpNames.size());
            for (float[] warp : warps.values()) {
                out.writeFloat(warp[1]);
            }
            out.writeShort(warpNames.size());
            for (float[] warp : warps.values()) {
                out.writeFloat(warp[2]);
            }
            out.writeShort(warpNames.size());
            for (float[] warp : warps.values()) {
                out.writeByte((int) warp[0]);
            }
            writeShorts(out, sources);
            writeShorts(out, destinations);
        }
    }

    private static final class Shape {
        String foreignId;
        byte colorType;
        int color;
        String label;
        float[] outline;
    }

    private static void compileFloor(List<List<String>> lines, String floorId, File output) throws IOException {
        short width = 0;
        short height = 0;
        List<Shape> shapes = new ArrayList<>();
        List<float[]> images = new ArrayList<>();
        Map<String, Integer> nodeIndex = new LinkedHashMap<>();
        List<float[]> nodes = new ArrayList<>();
        List<String> nodeBooths = new ArrayList<>();
        List<List<Short>> connections = new ArrayList<>();
        for (List<String> line : lines) {
            switch (line.get(0)) {
                case "size":
                    width = Short.parseShort(line.get(1));
                    height = Short.parseShort(line.get(2));
                    break;
                case "shape":
                    Shape shape = new Shape();
                    shape.foreignId = line.get(1);
                    shape.colorType = (byte) List.of("normal", "empty", "featured", "custom").indexOf(line.get(2));
                    shape.color = line.get(3).equals("-") ? 0 : (int) Long.parseLong("FF" + line.get(3).substring(1), 16);
                    shape.label = line.get(4).equals("-") ? "" : line.get(4);
                    shape.outline = points(line.subList(5, line.size()));
                    shapes.add(shape);
                    break;
                case "image":
                    images.add(new float[]{Float.parseFloat(line.get(3)), Float.parseFloat(line.get(4)),
                            Short.parseShort(line.get(1)), Short.parseShort(line.get(2))});
                    break;
                case "node":
                    nodeIndex.put(line.get(1), nodes.size());
                    float bias = 1;
                    String booth = "";
                    for (String option : line.subList(4, line.size())) {
                        if (option.startsWith("booth=")) {
                            booth = option.substring(6);
                        } else {
                            bias = Float.parseFloat(option);
                        }
                    }
                    nodes.add(new float[]{Float.parseFloat(line.get(2)), Float.parseFloat(line.get(3)), bias});
                    nodeBooths.add(booth);
                    connections.add(new ArrayList<>());
                    break;
                case "link":
                    for (int i = 2; i < line.size(); i++) {
                        short a = index(nodeIndex, line.get(i - 1));
                        short b = index(nodeIndex, line.get(i));
                        connections.get(a).add(b);
                        connections.get(b).add(a);
                    }
                    break;
                default:
                    throw new IOException(floorId + ": unknown line " + line);
            }
        }
        try (ObjectOutputStream out = open(output, "floorplan." + floorId + ".compile")) {
            out.writeShort(height);
            out.writeShort(width);
            out.writeShort(shapes.size());
            out.writeShort(shapes.size()); // minimum scale of each text: shown at any scale
            for (Shape shape : shapes) {
                writeFloats(out, new float[]{0});
            }
            out.writeShort(shapes.size()); // index count
            for (Shape shape : shapes) {
                out.writeShort(indices(shape.outline).length);
            }
            out.writeShort(shapes.size()); // texts
            for (Shape shape : shapes) {
                writeStrings(out, List.of(texts(shape)));
            }
            for (int axis = 0; axis < 2; axis++) { // text anchor: the centre of the shape
                out.writeShort(shapes.size());
                for (Shape shape : shapes) {
                    float[] b = bounds(shape.outline);
                    out.writeFloat(axis == 0 ? (b[0] + b[2]) / 2 : (b[1] + b[3]) / 2);
                }
            }
            for (int size = 0; size < 2; size++) { // text height, then width, in map units
                out.writeShort(shapes.size());
                for (Shape shape : shapes) {
                    out.writeShort(texts(shape).length);
                    for (String text : texts(shape)) {
                        out.writeShort(size == 0 ? 12 : 8 * text.length());
                    }
                }
            }
            for (int axis = 0; axis < 2; axis++) { // text offsets from the anchor
                out.writeShort(shapes.size());
                for (Shape shape : shapes) {
                    writeFloats(out, new float[texts(shape).length]);
                }
            }
            out.writeShort(shapes.size()); // text scales with the map
            for (Shape shape : shapes) {
                out.writeShort(texts(shape).length);
                for (String ignored : texts(shape)) {
                    out.writeBoolean(false);
                }
            }
            for (int edge : new int[]{1, 3, 0, 2}) { // bounds: top, bottom, left, right
                out.writeShort(shapes.size());
                for (Shape shape : shapes) {
                    out.writeFloat(bounds(shape.outline)[edge]);
                }
            }
            out.writeShort(shapes.size());
            for (Shape shape : shapes) {
                out.writeInt(shape.color);
            }
            List<String> foreignIds = new ArrayList<>();
            for (Shape shape : shapes) {
                foreignIds.add(shape.foreignId);
            }
            writeStrings(out, foreignIds);
            out.writeShort(shapes.size());
            for (Shape shape : shapes) {
                out.writeByte(shape.colorType);
            }
            out.writeShort(shapes.size());
            for (Shape shape : shapes) {
                writeFloats(out, shape.outline);
            }
            out.writeShort(shapes.size());
            for (Shape shape : shapes) {
                short[] indices = indices(shape.outline);
                out.writeShort(indices.length);
                for (short index : indices) {
                    out.writeShort(index);
                }
            }
            out.writeShort(images.size());
            for (int field = 0; field < 4; field++) { // x, y, type, subtype
                out.writeShort(images.size());
                for (float[] image : images) {
                    if (field < 2) {
                        out.writeFloat(image[field]);
                    } else {
                        out.writeShort((short) image[field]);
                    }
                }
            }
        }
        try (ObjectOutputStream out = open(output, "lp." + floorId + ".compile")) {
            for (int field = 0; field < 3; field++) { // x, y, bias
                out.writeShort(nodes.size());
                for (float[] node : nodes) {
                    out.writeFloat(node[field]);
                }
            }
            writeStrings(out, nodeBooths);
            out.writeShort(connections.size());
            for (List<Short> connected : connections) {
                writeShorts(out, connected);
            }
        }
    }

    /** One text per shape, empty for shapes without a label (the older map reads a shape's last text). */
    private static String[] texts(Shape shape) {
        return new String[]{shape.label};
    }

    /** The outline as a triangle fan: the outlines must be convex. */
    private static short[] indices(float[] outline) {
        int count = outline.length / 2;
        short[] indices = new short[Math.max(0, count - 2) * 3];
        for (int i = 1; i < count - 1; i++) {
            indices[(i - 1) * 3] = 0;
            indices[(i - 1) * 3 + 1] = (short) i;
            indices[(i - 1) * 3 + 2] = (short) (i + 1);
        }
        return indices;
    }

    /** left, top, right, bottom (y grows downwards). */
    private static float[] bounds(float[] outline) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < outline.length; i += 2) {
            b[0] = Math.min(b[0], outline[i]);
            b[1] = Math.min(b[1], outline[i + 1]);
            b[2] = Math.max(b[2], outline[i]);
            b[3] = Math.max(b[3], outline[i + 1]);
        }
        return b;
    }

    private static float[] points(List<String> tokens) {
        float[] points = new float[tokens.size() * 2];
        for (int i = 0; i < tokens.size(); i++) {
            String[] xy = tokens.get(i).split(",");
            points[i * 2] = Float.parseFloat(xy[0]);
            points[i * 2 + 1] = Float.parseFloat(xy[1]);
        }
        return points;
    }

    private static short index(Map<String, Integer> nodeIndex, String name) throws IOException {
        Integer index = nodeIndex.get(name);
        if (index == null) {
            throw new IOException("unknown node " + name);
        }
        return index.shortValue();
    }

    private static ObjectOutputStream open(File folder, String name) throws IOException {
        return new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
    }

    private static void writeStrings(ObjectOutputStream out, List<String> strings) throws IOException {
        out.writeShort(strings.size());
        for (String s : strings) {
            out.writeObject(s);
        }
    }

    private static void writeFloats(ObjectOutputStream out, float[] floats) throws IOException {
        out.writeShort(floats.length);
        for (float f : floats) {
            out.writeFloat(f);
        }
    }

    private static void writeShorts(ObjectOutputStream out, List<Short> shorts) throws IOException {
        out.writeShort(shorts.size());
        for (short s : shorts) {
            out.writeShort(s);
        }
    }

    /** The lines of a description file, split into words ("double quotes" keep spaces); a line starting with # is a comment. */
    private static List<List<String>> read(File file) throws IOException {
        List<List<String>> lines = new ArrayList<>();
        for (String text : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (text.trim().startsWith("#")) {
                continue;
            }
            List<String> words = new ArrayList<>();
            StringBuilder word = null;
            boolean quoted = false;
            for (char c : text.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                    if (word == null) {
                        word = new StringBuilder();
                    }
                } else if (Character.isWhitespace(c) && !quoted) {
                    if (word != null) {
                        words.add(word.toString());
                        word = null;
                    }
                } else {
                    if (word == null) {
                        word = new StringBuilder();
                    }
                    word.append(c);
                }
            }
            if (word != null) {
                words.add(word.toString());
            }
            if (!words.isEmpty()) {
                lines.add(words);
            }
        }
        return lines;
    }
}
