package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;
import java.util.Iterator;

public class NetworkRelaxation extends AbstractWorkerTask {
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

    protected ArrayList<Node> firstNodes = new ArrayList<Node>();
    protected ArrayList<Node> secondNodes = new ArrayList<Node>();

    protected boolean loadNodes() {
        try {
            for (int i = 0; i < model.firstSet.table.row_count(); i++) {
                Node nodeThis = new Node(this);
                try {
                    nodeThis.index        = i;
                    nodeThis.residualSum = new double[model.maxId + 1];
                    nodeThis.residualCount = new double[model.maxId + 1];
                    nodeThis.originX   = model.firstSet.xValues[i];
                    nodeThis.originY   = model.firstSet.yValues[i];

                    nodeThis.x    = nodeThis.originX;
                    nodeThis.y    = nodeThis.originY;
                    firstNodes.add(nodeThis);
                } catch (Exception e) {
                    throw e;
                }
            }
            for (int i = 0; i < model.secondSet.table.row_count(); i++) {
                Node nodeThis = new Node(this);
                try {
                    nodeThis.index        = i;
                    nodeThis.residualSum = new double[model.maxId + 1];
                    nodeThis.residualCount = new double[model.maxId + 1];
                    nodeThis.originX   = model.secondSet.xValues[i];
                    nodeThis.originY   = model.secondSet.yValues[i];

                    nodeThis.x    = nodeThis.originX;
                    nodeThis.y    = nodeThis.originY;
                    secondNodes.add(nodeThis);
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
            Session session = Session.current();
            TraceTable links = model.links;
            boolean firstFlag = settings.bool_get(STRINGS[4], false);
            boolean secondFlag = settings.bool_get(STRINGS[5],  false);
            loadNodes();
            int countIterations = 5;
            long n = 0;
            double c = (double) countIterations * links.rowCount();
            try {
                for (int ii = 0; ii < countIterations; ii++) {
                    for (Iterator<Node> ij = secondNodes.iterator(); ij.hasNext();) {
                        Node it = ij.next();
                        try {
                            it.beginIteration();
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    for (Iterator<Node> ih = firstNodes.iterator(); ih.hasNext();) {
                        Node node = ih.next();
                        node.beginIteration();
                    }
                    // Counts the links whose residual is too large to be used.
                    int ko = 0;
                    for (int j = 0; j < links.rowCount(); j++) {
                        float f1 = links.getFloat(j, model.valueColumn);
                        int id  = links.getInt(j, model.idColumn);
                        try {
                            if ((id >= 1) && (id <= model.maxId) && (f1 >= 5.1f) && (f1 < 6000.0f)) {
                                int fromId = links.getInt(j, model.fromColumn);
                                int toId   = links.getInt(j, model.toColumn);
                                Node from  = firstNodes.get(fromId);
                                Node to    = secondNodes.get(toId);
                                double x1 = from.x;
                                double y1 = from.y;
                                double x2 = to.x;
                                double y2 = to.y;
                                double dx = x2 - x1;
                                double dy = y2 - y1;
                                double linkLength = Math.sqrt(1.0E-10 + dx*dx + dy*dy);
                                double theta  = Math.atan2(dy, dx);
                                float d1 = model.firstSet.scale(id, fromId);
                                float d2 = model.secondSet.scale(id, toId);
                                float linkR = (1000.0f * (float)linkLength) / (0.5f * (d1 + d2));
                                float delta1  = Math.max(model.firstSet.correction(id, fromId, theta, firstFlag, secondFlag), 0.0f);
                                float delta2  = Math.max(model.secondSet.correction(id, toId, theta, firstFlag, secondFlag), 0.0f);
                                float fd    = (f1 + model.firstSet.offsets[fromId][id] - delta2 - delta1 - linkR);
                                if (fd > 20.0f) {
                                    from.outlierCount++;
                                    to.outlierCount++;
                                }
                                if (Math.abs(fd) < 3000.0f) {
                                    from.residualSum[id] += Math.abs(fd);
                                    from.residualCount[id] += 1.0;
                                    to.residualSum[id] += Math.abs(fd);
                                    to.residualCount[id] += 1.0;
                                    double d2d = 0.001 * fd * d1;
                                    from.forceX -= d2d * Math.cos(theta);
                                    from.forceY -= d2d * Math.sin(theta);
                                    from.forceCount++;
                                    to.forceX += (0.001 * fd * d2) * Math.cos(theta);
                                    to.forceY += (0.001 * fd * d2) * Math.sin(theta);
                                    to.forceCount++;
                                } else {
                                    ko++;
                                }
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        n++;
                        if (n % 50000L == 0L) {
                            monitor.setPercentDone(100.0 * n / c);
                        }
                    }
                    for (Iterator<Node> iperson = firstNodes.iterator(); iperson.hasNext();) {
                        Node node = iperson.next();
                        node.endIteration();
                    }
                    for (Iterator<Node> iperson = secondNodes.iterator(); iperson.hasNext();) {
                        Node node = iperson.next();
                        node.endIteration();
                    }
                    System.out.println(STRINGS[3] + (ko));
                }
            } catch (Exception e) {
                throw e;
            }
            monitor.setPercentDone(0.0);
            for (Iterator<Node> iperson = firstNodes.iterator(); iperson.hasNext();) {
                Node nodeThis = iperson.next();
                try {
                    n += nodeThis.writeResults(model.firstSet);
                } catch (Exception e) {
                    throw e;
                }
            }
            session.tables().refreshColumn(model.firstSet.table, STRINGS[1]);
            session.tables().refreshColumn(model.firstSet.table, STRINGS[2]);
            session.tables().refreshColumn(model.firstSet.table, STRINGS[0]);
            for (Iterator<Node> iperson = secondNodes.iterator(); iperson.hasNext();) {
                Node nodeThis = iperson.next();
                try {
                    n += nodeThis.writeResults(model.secondSet);
                } catch (Exception e) {
                    throw e;
                }
            }
            session.tables().refreshColumn(model.secondSet.table, STRINGS[1]);
            session.tables().refreshColumn(model.secondSet.table, STRINGS[2]);
            session.tables().refreshColumn(model.secondSet.table, STRINGS[0]);
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            this.failureReason = e.getMessage();
            this.failed = true;
            return false;
        }
    }
}
