package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * The map of the open project: shots (red) and receivers (blue) at their X and Y; a click marks the
 * nearest shot and draws a line to it. Beside it, the shots and receivers each in a tile of their colour, and the
 * velocity widget. Its polygon filter sets a station value inside or outside a polygon.
 */
@SuppressWarnings("serial")
public class MapWindow extends LinearLayoutWidget {
    protected MapView mapView;
    protected PointMarker pointMarker = new PointMarker();
    protected ShotMarkerLayer shotMarkers = new ShotMarkerLayer(Ensemble.ShotTable);
    /** The shots (red tile) and the receivers (blue tile), each in its own viewer. */
    protected ColoredTileGrid tiles = new ColoredTileGrid(2);
    /** The project's moveout trend over the velocity grid. */
    protected VelocityWidget velocityWidget = new VelocityWidget(new TimeSeries(), ComputeMode.Velocity);
    protected PolygonDialog polygonDialog = new PolygonDialog();

    public MapWindow() {
        super(Direction.Vertical, 3, null);
        try {
            if (!AppContext.getInstance().checkProject(this)) {
                return;
            }
            final AppContext context = AppContext.getInstance();
            createLabel("Shots (red): " + context.shotTable().row_count() + "   Receivers (blue): "
                    + context.receiverTable().row_count(), 0, 0);
            createButton("Polygon filter", e -> polygonDialog.open(), 0);
            mapView = new MapView(context.shotTable(), context.receiverTable());
            mapView.addLayer(shotMarkers);
            mapView.addLayer(pointMarker);
            mapView.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    markNearestShot(event.getX(), event.getY());
                }
            });
            tiles.tilePanels.get(0).getCanvas().addLayer(context.shotTable(), -9999);
            tiles.tilePanels.get(1).getCanvas().addLayer(context.receiverTable(), -9999);
            tiles.setColumnCount(2);
            tiles.setTilesActive(true);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Map", mapView);
            tabs.addTab("Shots and receivers", tiles);
            tabs.addTab("Velocity", velocityWidget);
            addComponent(tabs, 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    /** Marks the shot nearest to the pixel; returns its row or -1. */
    public int markNearestShot(int px, int py) {
        try {
            ViewTransform transform = mapView.transform;
            double x = (px - transform.getOffsetX()) / transform.getScaleX();
            double y = (py - transform.getOffsetY()) / transform.getScaleY();
            Table_Abstract shots = AppContext.getInstance().shotTable();
            int xCol = shots.column_indexOfColumn("X");
            int yCol = shots.column_indexOfColumn("Y");
            int nearest = -1;
            double best = Double.MAX_VALUE;
            for (int row = 0; xCol >= 0 && yCol >= 0 && row < shots.row_count(); row++) {
                double distance = Math.hypot(shots.getDouble(row, xCol) - x, shots.getDouble(row, yCol) - y);
                if (distance < best) {
                    best = distance;
                    nearest = row;
                }
            }
            if (nearest < 0) {
                return -1;
            }
            pointMarker.xMinus = x;
            pointMarker.yMinus = y;
            pointMarker.xPlus = shots.getDouble(nearest, xCol);
            pointMarker.yPlus = shots.getDouble(nearest, yCol);
            pointMarker.enabled = true;
            pointMarker.dirty = true;
            shotMarkers.clearMarkers();
            shotMarkers.addMarker(shots.getInt(nearest, 0), Color.ORANGE);
            mapView.repaint();
            return nearest;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return -1;
    }
}
