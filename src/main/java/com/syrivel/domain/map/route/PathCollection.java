package com.syrivel.domain.map.route;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of floorplan paths that can represent multiple types of routes and warps. Ordering of the paths
 * should take into account of the starting point position, and secondly get ordered by each
 * possible warp. Generally looks like Start, WarpPart1, WarpPart2, Warp...end.
 */
public class PathCollection implements ISerializable, Iterable<FloorplanPath> {

    // inserted into head
    private PathNode head;
    // current insert node. Basically the last node in the link list.
    private PathNode currentInsertNode;
    // number of items in the link list.
    private int nodeCount = 0;

    /**
     * is the collections empty.
     *
     * @return true if it is otherwise false.
     */
    public boolean isEmpty() {
        // nodeCount only grows, since the collection has no removal.
        return nodeCount == 0;
    }

    /**
     * gets the first floorplan path.
     * @return first path in collection.
     */
    public FloorplanPath getFirst() {
        // head is null while empty, so check isEmpty first to avoid a NullPointerException.
        return head.getData();
    }

    /**
     * gets the head node.
     * @return head node.
     */
    public PathNode getHead() {
        return head;
    }

    /**
     * write data to the stream.
     *
     * @param output stream holding output.
     */
    @Override
    public void serialize(SerializeStream output) {
        // Writes the count, then each path in insertion order. deserialize reads back in the same
        // order.
        output.writeInt(nodeCount);
        for (FloorplanPath path : this) {
            path.serialize(output);
        }
    }

    /**
     * pull data from stream
     *
     * @param input stream holding input.
     */
    @Override
    public void deserialize(SerializeStream input) {
        // Appends to any nodes already present instead of replacing them, so nodeCount grows by
        // the count read.
        int nodes = input.readInt();
        for(int i = 0; i != nodes; ++i) {
            insert(FloorplanPath.newFromStream(input));
        }
    }

    /**
     * gets all the paths associated with a floorplan.
     *
     * @param name name of the floorplan to get paths for.
     * @return list of paths
     */
    public List<FloorplanPath> getPathsForFloorplan(String name){
        List<FloorplanPath> list = new ArrayList<>();
        for (FloorplanPath path : this) {
            // name must be non-null. A path whose floorplan name is null never matches.
            if (name.equals(path.getFloorplanName())) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * get first path on a floorplan
     *
     * @param name of the floorplan to get the first path for
     * @return the first path on the floorplan
     */
    public PathNode getFirstPathOnFloorplan(String name){
        PathNode currentNode = head;
        PathNode out = null;
        // Stops at the first match in insertion order and returns null when no path is on that
        // floorplan.
        while(currentNode != null && out == null){
            FloorplanPath path = currentNode.getData();
            if(name.equals(path.getFloorplanName())){
                out = currentNode;
            }
            currentNode = currentNode.next();
        }

        return out;
    }

    /**
     * gets an iterator for all the floorplan paths. Removal is not supported and does nothing.
     *
     * @return floorplan paths iterator.
     */
    @Override
    public Iterator<FloorplanPath> iterator() {
        return new Iterator<FloorplanPath>() {
            private PathNode current = head;
            @Override
            public boolean hasNext() {
                return current != null;
            }

            @Override
            public FloorplanPath next() {
                // Call only after hasNext returns true, because current is null past the last
                // node.
                FloorplanPath value = current.getData();
                current = current.next();
                return value;
            }

            @Override
            public void remove() { }
        };
    }

    /**
     * insert a new path into the collection.
     *
     * @param node new path to add.
     */
    public void insert(FloorplanPath node) {
        // The first insert sets both head and tail. Later inserts append at the tail in constant
        // time and keep insertion order.
        if (head == null) {
            currentInsertNode = head = new PathNode(node);
        } else {
            currentInsertNode.attachNext(new PathNode(node));
            currentInsertNode = currentInsertNode.next();
        }
        ++nodeCount;
    }

    /**
     * should the map position be overlay to set the terminal state of the path. The paths do not
     * have finite end/begin points, so only the path point positions should be used as a compare.
     *
     * @param currentUserPosition position to test against.
     * @return true if the position overlays the paths point position otherwise false.
     */
    public boolean overlay(MapPosition currentUserPosition) {
        for (FloorplanPath path : this) {
            // Only the first and last point of each path are tested, each against that path's own
            // floorplan name.
            if (currentUserPosition.overlay(path.getFirstPoint(), path.getFloorplanName())
                    || currentUserPosition.overlay(path.getLastPoint(), path.getFloorplanName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Path node represents the link list object for a double linked list.
     */
    public class PathNode {

        // previous node on the list.
        private PathNode previous;

        // next node on the list
        private PathNode next;

        // current data associated with this node.
        private FloorplanPath data;

        /**
         * create a new path node with the data to hold on to.
         *
         * @param data data to hold on to.
         */
        PathNode(FloorplanPath data) {
            this.data = data;
        }

        /**
         * attach the links.
         * @param next next node on the list.
         */
        void attachNext(PathNode next) {
            // Also sets the back link so previous() works. Any existing next node is replaced, not
            // kept.
            this.next = next;
            this.next.previous = this;
        }

        /**
         * get the next node from this one.
         * @return next node.
         */
        public PathNode next() {
            return next;
        }

        /**
         * get the previous node from this one.
         * @return previous node.
         */
        public PathNode previous() {
            return previous;
        }

        /**
         * get the data this node holds on to.
         * @return data.
         */
        public FloorplanPath getData() {
            return data;
        }
    }

}
