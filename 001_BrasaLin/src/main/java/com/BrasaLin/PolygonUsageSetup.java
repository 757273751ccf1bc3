/*
 * Checks one polygon's settings and, when they qualify, installs a velocity filter through
 * PolygonRestraint. The constructor throws for hidden polygons and for any index other than 0. It
 * then records whether the polygon applies to its inside or its outside. The filter is set only
 * when typeName matches typeValue, ignoring case, and every failure is reported to
 * ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.PolygonUsage;

public class PolygonUsageSetup {
  protected PolygonInfo settings;
  protected LayeredVelocityModel store = new LayeredVelocityModel();
  /**
   * True only when polygon options are enabled and the usage is Inside; outsideUsage does the same
   * for Outside, so at most one of the two is true.
   */
  protected boolean insideUsage; 
  protected boolean outsideUsage;

  public PolygonUsageSetup(PolygonInfo settings) throws Exception {
    try {
      AppContext context = AppContext.getInstance();
      
      this.settings = settings;
      // The checks run in this order, so a hidden polygon is rejected with strings[1] before its
      // index is looked at.
      if (this.settings.hidden)
        throw new Exception(strings[1]);
      
      if (this.settings.index != 0)
        throw new Exception(strings[0]);

      insideUsage = (context.getPolygonOptions().isEnabled() && (settings.valueUsage == PolygonUsage.Inside));
      outsideUsage = (context.getPolygonOptions().isEnabled() && (settings.valueUsage == PolygonUsage.Outside));
      
      // When the names differ, the object keeps its flags but no filter is installed. A null
      // typeName throws NullPointerException, which is reported and rethrown below.
      if (!this.settings.typeName.equalsIgnoreCase(this.settings.typeValue))
        return;
      // The filter is keyed by the velocity column name for index 0 and takes the polygon's value
      // and usage as given.
      PolygonRestraint.setPolygonFilter(Pecos.getColNameVel(0), this.settings.value, settings.valueUsage);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  private static final String[] strings;
  // Decodes the string table.
  static {
    String[] temp = new String[2];
    String[] cstrings = temp;
    {
      int cip = 0;
      String obfStr = "";
      int state = -1;
      String deobfStr;
      while (true) {
        deobfStr = obfStr;
        int nextState = state;
        int key = 0;
        char[] tmp = deobfStr.toCharArray();
        int i = 0;
        while (i < tmp.length) {
          switch (key) {
            case 0: tmp[i] ^= '\31'; break;
            case 1: tmp[i] ^= '.'; break;
            case 2: tmp[i] ^= '{'; break;
            case 3: tmp[i] ^= ')'; break;
            default: tmp[i] ^= 'o'; break;
          }
          i++;
          key = (key + 1) % 5;
        }
        String newString = new String(tmp);
        newString = newString.intern();
        switch (nextState) {
          case 0:
            cstrings[cip] = newString;
            break;
          default:
            cstrings[cip] = newString;
            cip = 1;
            obfStr = "";
            state = 0;
            continue;
        }
        break;
      }
      strings = temp;
    }
  }
}
