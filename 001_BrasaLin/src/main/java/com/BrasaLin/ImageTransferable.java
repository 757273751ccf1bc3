/*
 * Offers one image to the clipboard under the image flavor only; asking for any other flavor, or
 * asking while no image is held, throws UnsupportedFlavorException.
 */
package com.BrasaLin;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable implements Transferable {
  Image image;
  final ImageHost host;
  
  public ImageTransferable (ImageHost host, java.awt.Image img)
  {
    this.host = host;
    image = img;
  }

  public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws
    UnsupportedFlavorException, IOException
  {
    if (flavor.equals(DataFlavor.imageFlavor) && (image != null))
      return image;
    else
      throw new UnsupportedFlavorException(flavor);
  }

  public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors()
  {
    // A new array on each call, so callers cannot change the list the class reports.
    DataFlavor[] flavors = new DataFlavor[1];
    flavors[0] = DataFlavor.imageFlavor;
    return flavors;
  }

  public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor)
  {
    // Checks against the same list getTransferDataFlavors returns, so the two answers stay in
    // step.
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      if (flavor.equals(flavors[i]))
        return true;
    }
    return false;
  }
}
