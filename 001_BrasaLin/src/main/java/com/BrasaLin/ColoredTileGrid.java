/*
 * Builds a fixed set of tiles, each a ViewerPanel whose canvas carries a TileInfo layer and an
 * InfoPanel layer, and stacks the first columnCount of them top to bottom at full width. Three
 * parallel lists hold the per-tile objects at matching indices, which setTilesActive relies on.
 * Placement is manual: with the null layout, layoutTiles sets every bounds, and it runs at
 * construction, on each resize and whenever setColumnCount changes the count.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

///////////////////////////////////////////////////////////////////////////////////
/// \class ColoredTileGrid
///
/// \brief Container class for a vertically stacked layout of colored panels.  Each
///        panel can be managed independent of the others.
///////////////////////////////////////////////////////////////////////////////////
public class ColoredTileGrid extends JPanel implements ComponentListener
{
  /**
   * Number of tiles shown. layoutTiles clamps it to between 1 and the tile count, so a value set
   * directly on the field takes effect only at the next layout.
   */
  public int columnCount = 1;
  public ArrayList<TileInfo> tileInfos;
  public ArrayList<ViewerPanel> tilePanels;
  public ArrayList<InfoPanel> tileStates;

/// ------------------------------------------------------------------------------
///
/// \brief Constructor
///
/// ------------------------------------------------------------------------------
public ColoredTileGrid(int tilecnt) {
  tileInfos = new ArrayList<TileInfo>();
  tilePanels = new ArrayList<ViewerPanel>();
  tileStates = new ArrayList<InfoPanel>();

  try {
    setLayout(null);

    for (int ti = 0; ti < tilecnt; ti++) {
      TileInfo tinfo = new TileInfo();
      
      tinfo.index = ti;
      
      ViewerPanel vp = new ViewerPanel(false);
      
      InfoPanel tstate = new InfoPanel();
      tileStates.add(tstate);
      
      vp.getCanvas().addLayer(tinfo, TileInfo.layerPriority);
      vp.getCanvas().addLayer(tstate, -9999);
      
      // Tiles 0 to 4 get red, blue, magenta, yellow and cyan, and any further tile stays black.
      // The same color goes into the TileInfo and the panel outline.
      Color acolor = Color.BLACK;
      if (ti == 0) {
        acolor = Color.RED;
      }
      
      if (ti == 1) {
        acolor = Color.BLUE;
      }
      
      if (ti == 2) {
        acolor = Color.MAGENTA;
      }
      
      if (ti == 3) {
        acolor = Color.YELLOW;
      }
      
      if (ti == 4) {
        acolor = Color.CYAN;
      }
      
      tinfo.color = acolor;
      
      vp.setOutline(Strokes.forColor(acolor));
      
      tilePanels.add(vp);
      tileInfos.add(tinfo);
      
      add(vp);
    }
    
    // Registered before the first layout so that later resizes re-run layoutTiles. The panel has
    // not been sized yet at this point, so the first pass gives visible tiles zero size until a
    // resize arrives.
    addComponentListener(this);
    
    layoutTiles();
  } catch (Exception ex) {
    ExceptionMonitor.add(ex);
  }
}

  
  public void setTilesActive(boolean aactive) {
    try {
      // Refreshes the ViewerPanel at the same index as each InfoPanel, since both lists were
      // filled in the same constructor pass.
      for (int ti = 0; ti < tileStates.size(); ti++) {
        InfoPanel tstate = tileStates.get(ti);
        tstate.active = aactive;
        
        ViewerPanel vp = tilePanels.get(ti);
        
        vp.getCanvas().refresh();
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  
  
  @Override
  public void componentHidden(ComponentEvent e) {    
  }
  
  @Override
  public void componentMoved(ComponentEvent e) {    
  }
  
  @Override
  public void componentResized(ComponentEvent e) {
    try {
      layoutTiles();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  
  @Override
  public void componentShown(ComponentEvent e) { 
  }
  
  public void layoutTiles() {
    try {
      int w = getSize().width;
      int h = getSize().height;
      
      columnCount = Math.max(1, columnCount);
      
      columnCount = Math.min(columnCount, tilePanels.size());
      
      int c = 0;
      int y = 0;
      // Each visible tile gets an equal integer share of the height. For example, h = 601 with 3
      // tiles shown gives yd = 200, tiles at y = 0, 200 and 400, and one pixel row left empty at
      // the bottom.
      int yd = h / columnCount;
      
      for (c = 0; c < tilePanels.size(); c++) {
        ViewerPanel vp = tilePanels.get(c);
        
        // Tiles from index columnCount onward are hidden rather than removed, so raising the count
        // later shows them again with their layers intact.
        boolean visible = c < columnCount;
        
        vp.setVisible(visible);
      }
      
      c = 0;
      
      for (int vi = 0; vi < columnCount; vi++) {
        ViewerPanel vp = tilePanels.get(c);
        
        vp.setBounds(0, y, w, yd);
        
        y += yd;  
        c++;
      }
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  
  
  public void setColumnCount(int acolumncount) {
    try {
      columnCount = acolumncount;
      
      layoutTiles();
    } catch (Exception ex) {
      ExceptionMonitor.add(ex);
    }
  }
  
}
