/*
 * Relaxes the positions of source and receiver stations so that the travel times of the trace
 * links fit a velocity model better. loadNodes makes one node per source-bank row and one per
 * receiver-bank row, each starting at its bank coordinates. run then makes five passes over the
 * trace table. In each pass it resets every node, turns each usable link's residual into opposite
 * pushes on its two ends, and then moves every node. Finally it writes each node's relaxed
 * position and mean absolute residual into its bank table and hands those columns to the session's
 * column writer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;
import java.util.Iterator;

public class NetworkRelaxation extends StaticsCommand {
    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Each character is XORed with one of five keys picked by its position modulo 5, so positions
     * 0, 5 and 10 share a key; running the method twice gives back the input, and the result is
     * interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public NetworkRelaxation() {
        this.started = true;
        this.name = STRINGS[6];
        this.finished = true;
        this.priority = 512;
        this.enabled = false;
    }

    /**
     * Nodes sit in bank row order, so a link's shot-row value indexes firstNodes directly and its
     * receiver-row value indexes secondNodes.
     */
    protected ArrayList<Node> firstNodes = new ArrayList<Node>();
    protected ArrayList<Node> secondNodes = new ArrayList<Node>();

    /**
     * On any exception it records the error, sets failed and returns false, and nodes already
     * added stay in the lists. The residual arrays hold layerCount + 1 slots, so layer ids 1 to
     * layerCount index them directly and slot 0 stays unused by links.
     */
    protected boolean loadNodes() {
        try {
            for (int i = 0; i < solverData.sourceBank.table.row_count(); i++) {
                Node node = new Node(this);
                try {
                    node.index        = i;
                    node.residualSum = new double[solverData.layerCount + 1];
                    node.residualCount = new double[solverData.layerCount + 1];
                    node.originX   = solverData.sourceBank.xValues[i];
                    node.originY   = solverData.sourceBank.yValues[i];

                    node.x    = node.originX;
                    node.y    = node.originY;
                    firstNodes.add(node);
                } catch (Exception e) {
                    throw e;
                }
            }
            for (int i = 0; i < solverData.receiverBank.table.row_count(); i++) {
                Node node = new Node(this);
                try {
                    node.index        = i;
                    node.residualSum = new double[solverData.layerCount + 1];
                    node.residualCount = new double[solverData.layerCount + 1];
                    node.originX   = solverData.receiverBank.xValues[i];
                    node.originY   = solverData.receiverBank.yValues[i];

                    node.x    = node.originX;
                    node.y    = node.originY;
                    secondNodes.add(node);
                } catch (Exception e) {
                    throw e;
                }
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
        }
    }

    @Override
    public boolean run(IProgressMonitor monitor) {
        try {
            AppContext session = AppContext.getInstance();
            TraceTable links = solverData.traceTable;
            // Both flags are read once and passed unchanged to every getCorrection call.
            boolean anisotropic = parameters.bool_get(STRINGS[4], false);
            boolean shifted = parameters.bool_get(STRINGS[5],  false);
            if (!loadNodes()) return false;
            // The pass count is fixed, and c is the total number of link visits (passes times
            // trace rows) that progress is measured against.
            int countIterations = 5;
            long n = 0;
            double c = (double) countIterations * links.rowCount();
            try {
                for (int iteration = 0; iteration < countIterations; iteration++) {
                    for (Iterator<Node> iterator = secondNodes.iterator(); iterator.hasNext();) {
                        Node node = iterator.next();
                        try {
                            // Each pass must start from zeroed accumulators, or the forces and
                            // residuals of the previous pass would add in.
                            node.beginIteration();
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    for (Iterator<Node> iterator = firstNodes.iterator(); iterator.hasNext();) {
                        Node node = iterator.next();
                        node.beginIteration();
                    }
                    // Counts the links whose residual is too large to be used.
                    int ko = 0;
                    for (int j = 0; j < links.rowCount(); j++) {
                        float travelTime = links.getFloat(j, solverData.travelTimeColumn);
                        int id  = links.getInt(j, solverData.layerColumn);
                        try {
                            // Only links with a layer id from 1 to layerCount and a travel time in
                            // [5.1, 6000) contribute. Rejected links still count toward n.
                            if ((id >= 1) && (id <= solverData.layerCount) && (travelTime >= 5.1f) && (travelTime < 6000.0f)) {
                                int fromId = links.getInt(j, solverData.shotRowColumn);
                                int toId   = links.getInt(j, solverData.receiverRowColumn);
                                // The row values are used as list indices, so an out-of-range row
                                // throws and the outer handler fails the whole run.
                                Node from  = firstNodes.get(fromId);
                                Node to    = secondNodes.get(toId);
                                double x1 = from.x;
                                double y1 = from.y;
                                double x2 = to.x;
                                double y2 = to.y;
                                double dx = x2 - x1;
                                double dy = y2 - y1;
                                // The 1e-10 term keeps the length positive when both ends
                                // coincide, giving 1e-5 rather than 0.
                                double linkLength = Math.sqrt(1.0E-10 + dx*dx + dy*dy);
                                double theta  = Math.atan2(dy, dx);
                                float shotVelocity = solverData.sourceBank.getVelocity(id, fromId);
                                float receiverVelocity = solverData.receiverBank.getVelocity(id, toId);
                                // The predicted time uses the mean of the two end velocities; for
                                // example, length 1000 with velocities 1800 and 2200 gives 1000 *
                                // 1000 / 2000 = 500.
                                float linkTime = (1000.0f * (float)linkLength) / (0.5f * (shotVelocity + receiverVelocity));
                                // Negative delays are clamped to zero, so a correction can only
                                // shorten the residual.
                                float shotDelay  = Math.max(solverData.sourceBank.getCorrection(id, fromId, theta, anisotropic, shifted), 0.0f);
                                float receiverDelay  = Math.max(solverData.receiverBank.getCorrection(id, toId, theta, anisotropic, shifted), 0.0f);
                                // A positive residual means the observed time exceeds the model.
                                // For example, 520 + 0 − 5 − 5 − 500 gives 10.
                                float residual    = (travelTime + solverData.sourceBank.staticShift[fromId][id] - receiverDelay - shotDelay - linkTime);
                                // A residual above 20 only raises the per-pass outlier counts; the
                                // link still adds force below.
                                if (residual > 20.0f) {
                                    from.outlierCount++;
                                    to.outlierCount++;
                                }
                                // Links whose residual magnitude is 3000 or more add neither force
                                // nor residual and are counted in ko.
                                if (Math.abs(residual) < 3000.0f) {
                                    from.residualSum[id] += Math.abs(residual);
                                    from.residualCount[id] += 1.0;
                                    to.residualSum[id] += Math.abs(residual);
                                    to.residualCount[id] += 1.0;
                                    // The residual becomes a distance through each end's velocity:
                                    // residual 10 at velocity 2000 gives 20. A positive residual
                                    // pushes the source back along theta and the receiver forward,
                                    // lengthening the link; a negative one pulls the two ends
                                    // together.
                                    double shotDistance = 0.001 * residual * shotVelocity;
                                    from.forceX -= shotDistance * Math.cos(theta);
                                    from.forceY -= shotDistance * Math.sin(theta);
                                    from.forceCount++;
                                    to.forceX += (0.001 * residual * receiverVelocity) * Math.cos(theta);
                                    to.forceY += (0.001 * residual * receiverVelocity) * Math.sin(theta);
                                    to.forceCount++;
                                } else {
                                    ko++;
                                }
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        n++;
                        // Progress is reported only every 50000 link visits, as a share of c
                        // across all passes.
                        if (n % 50000L == 0L) {
                            monitor.setPercentDone(100.0 * n / c);
                        }
                    }
                    // Nodes move only after every link is processed, so within a pass all
                    // residuals use the positions from the previous pass.
                    for (Iterator<Node> iterator = firstNodes.iterator(); iterator.hasNext();) {
                        Node node = iterator.next();
                        node.endIteration();
                    }
                    for (Iterator<Node> iterator = secondNodes.iterator(); iterator.hasNext();) {
                        Node node = iterator.next();
                        node.endIteration();
                    }
                    System.out.println(STRINGS[3] + (ko));
                }
            } catch (Exception e) {
                throw e;
            }
            monitor.setPercentDone(0.0);
            for (Iterator<Node> iterator = firstNodes.iterator(); iterator.hasNext();) {
                Node node = iterator.next();
                try {
                    // The residuals written are those of the last pass alone, since beginIteration
                    // clears them at the start of each pass.
                    n += node.writeResults(solverData.sourceBank);
                } catch (Exception e) {
                    throw e;
                }
            }
            // The source table is filled for every node first, then each column name is passed to
            // the column writer; the receiver table follows the same order below.
            session.getColumnWriter().writeColumn(solverData.sourceBank.table, STRINGS[1]);
            session.getColumnWriter().writeColumn(solverData.sourceBank.table, STRINGS[2]);
            session.getColumnWriter().writeColumn(solverData.sourceBank.table, STRINGS[0]);
            for (Iterator<Node> iterator = secondNodes.iterator(); iterator.hasNext();) {
                Node node = iterator.next();
                try {
                    n += node.writeResults(solverData.receiverBank);
                } catch (Exception e) {
                    throw e;
                }
            }
            session.getColumnWriter().writeColumn(solverData.receiverBank.table, STRINGS[1]);
            session.getColumnWriter().writeColumn(solverData.receiverBank.table, STRINGS[2]);
            session.getColumnWriter().writeColumn(solverData.receiverBank.table, STRINGS[0]);
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
        }
    }

    /** A station of the network: its position as the relaxation moves it, and the forces and residuals of a pass. */
    protected static class Node {
        protected Node(NetworkRelaxation owner) {
            this.owner = owner;
        }

        public void beginIteration() {
            forceX = 0;
            forceY = 0;
            forceCount = 0;
            outlierCount = 0;
            java.util.Arrays.fill(residualSum, 0.0);
            java.util.Arrays.fill(residualCount, 0.0);
        }

        /** Moves the node by half its mean force: the two ends of a link share the correction. */
        public void endIteration() {
            // A node that got no usable link stays where it is. For example, forceX 40 over 2
            // links gives a mean of 20 and a move of 10.
            if (forceCount > 0) {
                x += 0.5 * forceX / forceCount;
                y += 0.5 * forceY / forceCount;
            }
        }

        /** Writes the moved position and the mean absolute residual (ms) to the node's row; returns the values written. */
        public int writeResults(StationBank bank) {
            // The sums span every layer slot, giving one overall mean: for example, 30 over 3
            // residuals gives 10, and a node with no counted residual gets 0.
            double sum = 0;
            double count = 0;
            for (int id = 0; id < residualSum.length; id++) {
                sum += residualSum[id];
                count += residualCount[id];
            }
            put(bank, RELAXED_X, x);
            put(bank, RELAXED_Y, y);
            put(bank, RESIDUAL, count > 0 ? sum / count : 0.0);
            return 3;
        }

        /**
         * The column is appended as Double on first use and looked up afterwards; the value goes
         * into the node's own row index.
         */
        protected void put(StationBank bank, String column, double value) {
            int col = bank.table.column_exists(column) ? bank.table.column_indexOfColumn(column)
                    : bank.table.column_append(column, com.SoldeBex.Data.DataType.Double);
            bank.table.putDouble(index, col, value);
        }

        public int index;
        public double[] residualSum;
        public double[] residualCount;
        public double originX, originY, x, y, forceX, forceY;
        public int outlierCount, forceCount;
        final NetworkRelaxation owner;
    }

    public static final String RELAXED_X = "RelaxedX";
    public static final String RELAXED_Y = "RelaxedY";
    public static final String RESIDUAL = "Residual";
}
