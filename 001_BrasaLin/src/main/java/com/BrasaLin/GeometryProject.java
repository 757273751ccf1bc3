/*
 * Holds the elements and nodes of one geometry and fills them from tables. loadElements turns
 * table rows into ElementEntry objects, folding rows with a corner type below 1 into the element
 * started before them. loadNodes builds an id-keyed map and then a list of the same nodes in
 * ascending id order, recording the lowest and highest id. Column lookups and the project file
 * suffix come from a static string table decoded once when the class loads. Each loader clears its
 * own collections first, reports any exception to ExceptionMonitor and returns false instead of
 * throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.util.ArrayList;

/*******************************************************************************
 * Project for storing one geometry. Methods are provided for loading its
 * elements and nodes from tables.
 ******************************************************************************/
public class GeometryProject extends ProjectFolder {

    /**
     * One entry per row whose corner type is 1 or more, kept in table order.
     */
    public ArrayList<ElementEntry> elements = new ArrayList<>();
    /**
     * Filled by loadNodes and used as the source for the ordered node list.
     */
    public HashMap_Integers<NodeEntry> nodesById = new HashMap_Integers<>();
    /**
     * Rebuilt from nodesById, so its order is by id, not by table row.
     */
    public ArrayList<NodeEntry> nodes = new ArrayList<>();
    /**
     * Set only by loadNodes; after an empty table they stay at Integer.MAX_VALUE and
     * Integer.MIN_VALUE, so the ordering loop does not run.
     */
    public int minId, maxId;


    /************************************************************************
     Loads the elements from a table. A row with a corner type below 1 adds
     its corners to the element started before it.
     ************************************************************************/
    public boolean loadElements(Table_Abstract table) {
        // A failed column lookup or cell read ends the whole load in the catch below, leaving the
        // elements read so far in the list.
        try {
            elements.clear();

            int idColumn = table.column_indexOfColumn(
                    strings[1]);
            int cornerTypeColumn = table.column_indexOfColumn(strings[3]);
            int elevationColumn = table.column_indexOfColumn(strings[12]);
            int manningsOffsetColumn = table.column_indexOfColumn(strings[7]);
            int lossRatioColumn = table.column_indexOfColumn(strings[9]);
            int aXColumn = table.column_indexOfColumn(strings[10]);
            int aYColumn = table.column_indexOfColumn(strings[2]);
            int bXColumn = table.column_indexOfColumn(strings[8]);
            int bYColumn = table.column_indexOfColumn(strings[6]);
            int cXColumn = table.column_indexOfColumn(strings[11]);
            int cYColumn = table.column_indexOfColumn(strings[5]);
            int dXColumn = table.column_indexOfColumn(strings[4]);
            int dYColumn = table.column_indexOfColumn(strings[0]);
            // This first entry is never added to the list; continuation rows before the first
            // starting row only add corners to it if its cornerType is above 0.
            ElementEntry element = new ElementEntry(this);
            for (int row = 0; row < table.row_count(); row++) {
                int cornerType = table.getInt(row, cornerTypeColumn);
                int aX = table.getInt(row, aXColumn);
                int aY = table.getInt(row, aYColumn);
                int bX = table.getInt(row, bXColumn);
                int bY = table.getInt(row, bYColumn);
                int cX = table.getInt(row, cXColumn);
                int cY = table.getInt(row, cYColumn);
                int dX = table.getInt(row, dXColumn);
                int dY = table.getInt(row, dYColumn);

                // Example: corner types 3, 0, 0, 2 give two elements, the first holding the
                // corners of three rows; each row adds two corner pairs, A with C and B with D.
                if (cornerType < 1) {
                    // continuation row: add its corners to the current element, if one was started
                    if (element.cornerType > 0) {
                        element.addCorners(aX, aY, cX, cY);
                        element.addCorners(bX, bY, dX, dY);
                    }
                } else {
                    // start a new element entry
                    element = new ElementEntry(this);
                    element.cornerType = cornerType;
                    element.addCorners(aX, aY, cX, cY);
                    element.addCorners(bX, bY, dX, dY);
                    // Values of magnitude 99999 or more become 0, so 12.5 is kept and -99999 is
                    // stored as 0.0; the id below is read without this check.
                    element.lossRatio = valueOrDefault(
                            table.getDouble(row, lossRatioColumn), 0.0);
                    element.elevation = valueOrDefault(
                            table.getDouble(row, elevationColumn), 0);
                    element.manningsOffset = valueOrDefault(
                            table.getDouble(row, manningsOffsetColumn), 0.0);
                    element.id = table.getInt(row, idColumn);
                    // The entry is added as soon as it starts, so later continuation rows change
                    // the object already in the list.
                    elements.add(element);
                }
            }
            return true;
        } catch (Exception x) {
            ExceptionMonitor.add(x);
            return false;
        }
    }

    // the value, or the default when its magnitude is 99999 or more
    protected double valueOrDefault(double value, double defaultIfError) {
        // NaN fails the comparison, so it also yields the default; 99998.9 is returned as is,
        // while 99999 is not.
        double delta = Math.abs(value);
        return delta < 99999 ? value : defaultIfError;
    }

    /************************************************************************
     Loads the nodes from a table.
     ************************************************************************/
    public boolean loadNodes(Table_Abstract table) {
        try {
            // Both collections are emptied before reading, so a failed load leaves only the nodes
            // read before the error.
            NodeEntry node;
            nodes.clear();
            nodesById.clear();
            // allows a node to be tracked by id or index order.

            minId = Integer.MAX_VALUE;
            maxId = Integer.MIN_VALUE;

            int idColumn = table.column_indexOfColumn(strings[15]);
            int boundaryColumn = table.column_indexOfColumn(strings[17]);
            int elevationColumn = table.column_indexOfColumn(strings[14]);
            int boundaryIndexColumn = table.column_indexOfColumn(
                    strings[18]);
            int xColumn = table.column_indexOfColumn(strings[13]);
            int yColumn = table.column_indexOfColumn(strings[16]);
            for (int row = 0; row < table.row_count(); row++) {
                node = new NodeEntry(this);
                // Any failure in a row is rethrown, so one bad row ends the load through the outer
                // catch.
                try {
                    // index keeps the table row position, while the list below is ordered by id.
                    node.index = row;
                    node.id = table.getInt(row, idColumn);
                    node.boundary = table.getInt(row, boundaryColumn);
                    node.elevation = table.getInt(row, elevationColumn);
                    node.boundaryIndex = table.getInt(row, boundaryIndexColumn);
                    node.x = table.getInt(row, xColumn);
                    node.y = table.getInt(row, yColumn);

                    // The node is the value and its id the key.
                    nodesById.put(node, node.id);
                    minId = Math.min(minId, node.id);
                    maxId = Math.max(maxId, node.id);
                } catch (Exception ex) {
                    throw ex;
                }
            }
            // collect the nodes in ascending id order
            int id = minId;
            // Walks every integer between the lowest and highest id, so ids 5 and 1000 cost 996
            // lookups for two nodes; ids with no node are skipped.
            while (id <= maxId) {
                if (nodesById.containsKey(id)) {
                    nodes.add(nodesById.get(id));
                }
                id++;
            }
            return true;
        } catch (Exception x) {
            ExceptionMonitor.add(x);
            return false;
        }
    }

    // remove the node and element information
    public void clearAll() {
        // Failures are reported, not thrown, so callers get no signal.
        try {
            nodes.clear();
            nodesById.clear();
            elements.clear();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    /**
     * Assigned once by the static initializer below; the loaders and the constructor read it by
     * index.
     */
    private static final String[] strings;

    /**
     * Although declared to throw, every failure is caught and reported here; loaded is then left
     * unset, so callers check it to know whether reading succeeded.
     */
    public GeometryProject(String projectName) throws Exception {
        try {
            // name, directory, filePath, data and loaded are fields from ProjectFolder.
            name = projectName;
            // make sure the project directory exists before creating the path
            // to the project file.
            directory = Tools_FileSystem.confirmSubDirectoryExists(
                    SharedApplicationData.geometryProjectPath(), name);
            // the path to the project file
            filePath = directory + strings[19];
            // Runs only after the directory step returns, so filePath always points inside a
            // confirmed directory.
            data.read(filePath);
            // the geometry project has been successfully loaded at this point
            loaded = true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    // decodes this class's string table with a repeating five-value XOR mask
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask depends only on the position modulo 5, so positions 0, 5 and 10 share
                // one mask.
                switch (pos % 5) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interned so equal table entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

}
