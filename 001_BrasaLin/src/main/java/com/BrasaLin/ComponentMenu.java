/*
 * Builds a menu with a single item on a supplied menu bar, and choosing that item asks the shared
 * component manager to show the results component. The constructor adds the menu and then creates
 * the item through addMenuItem, which registers this object as the item's listener so clicks
 * arrive in actionPerformed. The menu and item titles come from a static string table that is
 * filled when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

////////////////////////
public class ComponentMenu implements ActionListener // This class adds a menu whose item shows the results component.
////////////////////////
{

  // These fields are provided to expose the menu and menu items to the outside world.

    protected JMenu menu = new JMenu(stringTable[1]);
    /**
     * Set by the constructor from addMenuItem and matched by identity in actionPerformed; it stays
     * null if creating the item fails, and then no event matches it.
     */
    protected JMenuItem menuItem;

    protected boolean enabled = true; // This field specifies whether to enable the menu as it is created or not.

    public static int controlFlag;

  ///////////////////////////////////
  public ComponentMenu(JMenuBar bar)
  ///////////////////////////////////
  {
      try
      {
        bar.add(menu);

        if (!enabled) menu.setEnabled(false);

        // Runs after the menu is on the bar, so the item is created under a menu that is already
        // attached.
        menuItem = addMenuItem(menu,stringTable[0]);
      }
      catch (java.lang.Exception e)
      {
          // Failures are reported to the exception monitor instead of propagating, which can leave
          // the menu half built.
          ExceptionMonitor.add(e);
      }
  }
  ///////////////////////////////////

   //////////////////////////////////////////////////////////////////////////////////////////////
   protected JMenuItem addMenuItem(JMenu theMenu, String theTitle) // This method is used as a method to add menu items to the provided menu object.
   //////////////////////////////////////////////////////////////////////////////////////////////
   {
      try
      {
         // This local shadows the field, and the caller decides where the returned item is kept.
         JMenuItem menuItem = new JMenuItem(theTitle);

         theMenu.add(menuItem);
         menuItem.addActionListener(this);

         return menuItem;
      }
      catch (java.lang.Exception e)
      {
          ExceptionMonitor.add(e);
      }

      // Reached only when creating or adding the item threw, so callers must allow for null.
      return null;
   }
   //////////////////////////////////////////////////////////////////////////////////////////////

   /////////////////////////////////////////////
   @Override
   public void actionPerformed(ActionEvent event)
   /////////////////////////////////////////////
   {
      try
      {
          IComponentManager manager = SharedApplicationData.singleton().getComponentManager();

         // Compare which menu item was selected and act accordingly to properly respond to the user request.

          try
          {
              // The same table entry that titles the menu is passed for both text arguments.
              if (event.getSource() == menuItem) manager.showComponent(ResultsComponent.class.getName(), stringTable[1], stringTable[1], true);
          }
          catch (java.lang.Exception e)
          {
            ExceptionMonitor.add(e);
          }
      }
      catch (java.lang.Exception e)
      {
          // This outer handler covers failures in fetching the component manager, while errors
          // from showing the component are logged by the inner one.
          ExceptionMonitor.add(e);
      }
   }
   /////////////////////////////////////////////

  ///////////////////////////////
  private static final String[] stringTable;

  ///////////////////////////////
  static
  ///////////////////////////////
  {
      String[] theStringTable = new String[2];
      String string;
      String theString;

      char[] theCharArray;
      char theTransformedChar;

      int i, j, k, m;
      int theStringIndex = 0;
      // Starting at -1 sends the first pass to the default branch of the final switch, which
      // stores entry 0, moves to index 1 and sets this to 0. The second pass then stores entry 1
      // and breaks, so exactly two entries are filled.
      int theCaseIndex = -1;

      while (true)
      {
          theString = "";

          switch (theStringIndex)
          {
              case 0: theString = ""; break;
              case 1: theString = ""; break;
          }

          m = -1;

          switch (theCaseIndex)
          {
              case 0: m = 0; break;
          }

          theCharArray = theString.toCharArray();

          for (i = 0, j = theCharArray.length; i < j; i++)
          {
              theTransformedChar = theCharArray[i];

              switch (i % 5)
              {
                  case 0: k = 13; break;
                  case 1: k = 67; break;
                  case 2: k = 79; break;
                  case 3: k = 35; break;
                  default: k = 75;
              }

              // Each character is XOR-ed with a key chosen by its position modulo 5, cycling 13,
              // 67, 79, 35, 75. For example, position 6 gives 6 % 5 = 1 and so uses key 67.
              theTransformedChar ^= k;

              theCharArray[i] = theTransformedChar;
          }

          string = new String(theCharArray).intern();

          switch (m)
          {
              case 0: theStringTable[theStringIndex] = string; break;
              default: theStringTable[theStringIndex] = string; theStringIndex++; theCaseIndex = 0; continue;
          }

          break;
      }

      stringTable = theStringTable;
  }
  ///////////////////////////////

  ///////////////
}
///////////////
