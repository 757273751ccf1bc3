/*
 * Builds a shot menu inside a parent Swing menu and turns each item's click into work: loading
 * data, clearing shots, opening a velocity dialog, or filling the shared command batch and running
 * it. Every item reports to the one listener, which tells items apart by comparing the event
 * source with the stored item fields. Apart from loading, every action first needs at least one
 * velocity layer. Batch actions queue velocity-grid tasks, then any item-specific command, then a
 * relaxation step when one was added. Menu labels come from a static string table that is filled
 * when the class is initialised.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

//******************************************************************************
//** ShotMenu Class
//******************************************************************************
public class ShotMenu implements ActionListener{

//--Protected GUI objects
   protected JMenu     menu           = new JMenu(strings[21]);
   protected JMenuItem loadItem;             // starts the data loader
   protected JMenuItem staticsItem;          // queues a refraction statics command
   protected JMenuItem flaggedStaticsItem;   // queues a refraction statics command, flag set
   protected JMenuItem initialDelayItem;     // queues an initial delay command for each velocity row
   protected JMenuItem clearItem;            // clears the shots
   protected JMenuItem spareItem;            // not used
   protected JMenuItem velocityGridItem;     // queues a velocity task for each velocity row
   protected JMenuItem calibrationItem;      // queues a calibration task
   protected JMenuItem solverItem;           // queues the iterative statics solver
   protected JMenuItem velocityInputItem;    // opens the velocity input dialog

//--Protected variables
   protected OptionsDialog runDialog;
   /**
    * Shared by the solver and calibration items and replaced by a fresh dialog on each use, so
    * nothing carries over between the two.
    */
   protected OptionsDialog settingsDialog;
   /**
    * Created on the first initial-delay request and then kept, so its labels are set only once.
    */
   protected IntegerInputDialog sliderDialog;

//******************************************************************************
//** Constructor
//******************************************************************************
/**  Contains the GUI components associated with shot-related menu items.
  @param  parent the parent Swing JMenu object in which to place this menu.
*/
   public ShotMenu(final JMenu parent) {
      // Any exception goes to the monitor; if one is thrown partway, the items after that point
      // keep null fields and never match an event source.
      try {
         // The submenu's label comes from the static table, which class initialisation fills
         // before any instance field initialiser runs.
         parent.add(menu);

      //--Create menu items
         loadItem           = createMenuItem(menu,strings[20]);
         menu.addSeparator();
         velocityGridItem   = createMenuItem(menu,strings[26]);
         calibrationItem    = createMenuItem(menu,strings[24]);
         solverItem         = createMenuItem(menu,strings[25]);
         velocityInputItem  = createMenuItem(menu,strings[19]);
         menu.addSeparator();
         staticsItem        = createMenuItem(menu,strings[17]);
         flaggedStaticsItem = createMenuItem(menu,strings[22]);
         menu.addSeparator();
         initialDelayItem   = createMenuItem(menu,strings[23]);
         clearItem          = createMenuItem(menu,strings[18]);
         menu.addSeparator();
      } catch (Exception e) {ExceptionMonitor.add(e); }
   }

//******************************************************************************
//** createMenuItem
//******************************************************************************
/**  Creates a menu item in the given parent menu and registers this menu as its listener.
*/
   protected JMenuItem createMenuItem(final JMenu parent, final String text) {
      try {
         // Every item gets this menu as its listener, so all clicks arrive in the one
         // actionPerformed method.
         JMenuItem item = new JMenuItem(text);
         parent.add(item);
         item.addActionListener(this);
         return item;
      } catch (Exception e) {ExceptionMonitor.add(e); return null; }
   }

//******************************************************************************
//** action listener
//******************************************************************************
   @Override
   public void actionPerformed(final ActionEvent e) {
      try {
         AppContext appcon = AppContext.getInstance();  // need this a lot...

         // When the tool is disabled, every item, loading included, does nothing.
         if (StationValueTool.disabled) return;

      //--Load New Shot
         if (e.getSource() == loadItem) {
            // Loading is handled before the layer check, so it works even when no velocity data
            // exists.
            DataLoader.getInstance().load();
            return;
         }

         else { 
         // check for any velocity data
            SharedApplicationData.singleton().getComponentManager();
            // Velocity rows are numbered 1 to this layer count in the loops below.
            int velRows = AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();

            // The flag is checked again after the layer lookup; when set, no dialog opens and the
            // batch is left untouched.
            if (StationValueTool.disabled) return;
            // With no layers, an error message is shown and every remaining item, the velocity
            // input dialog included, stops here.
            if (velRows < 1) {
               JOptionPane.showMessageDialog(null,strings[3],strings[16],JOptionPane.ERROR_MESSAGE);
               return;
            }

          // open the velocity input dialog
            else if (e.getSource() == velocityInputItem) {
               new VelocityInputDialog();
               return;
            }

          // run a more complicated batch of commands
            else  {
               boolean changed = false;
               CommandBatch batch = appcon.commandBatch();
               // Clearing here keeps entries from an earlier action out of this run, including
               // entries left behind when a dialog was cancelled.
               batch.clear();

            // clear the shots
               if (clearItem == e.getSource())  {
                  // Returns before anything runs, so the batch stays empty.
                  appcon.clearShots();
                  return;
               }

            // add an entry for each velocity row
               else if (velocityGridItem == e.getSource())  {
                  // This item queues one task per row whether or not the row already has data, and
                  // it does not set the changed flag, so no relaxation step follows.
                  for (int i=1; i <= velRows; i++) {
                     VelocityGridTask velCmd = new VelocityGridTask();
                     velCmd.parameters.int_put(strings[12],i);
                     velCmd.parameters.string_put(strings[7],strings[9]);
                     batch.add(velCmd);
                  }
               }
            // add entries only for velocity rows missing from the shot table
               else {
                  // For the other items, only missing rows are queued; with three rows and only
                  // row 2 present as a column, tasks are added for rows 1 and 3.
                  for (int i=1; i <= velRows; i++) {
                     String colname  = Pecos.getColNameVel(i);
                     // A row counts as present when the shot table already has the column named
                     // for that row.
                     if (appcon.shotTable().column_exists(colname)) continue;
                     VelocityGridTask velCmd = new VelocityGridTask();
                     velCmd.parameters.int_put(strings[12],i);
                     velCmd.parameters.string_put(strings[7],strings[9]);
                     batch.add(velCmd);
                  }
               }

            //--Initial guesses for each velocity row
               if (e.getSource() == initialDelayItem) {
                  // The dialog is built on first use only.
                  if (sliderDialog == null) {
                     sliderDialog = new IntegerInputDialog(null, strings[13], strings[10], strings[6]);
                     sliderDialog.setLabel(0, strings[14]);
                     sliderDialog.setLabel(1, strings[15]);
                  }
                  sliderDialog.showDialog(strings[1]);
                  // On cancel, any velocity tasks queued above stay in the batch without running;
                  // the next batch action clears them.
                  if (!sliderDialog.accepted) return;
                  double zBGuess = sliderDialog.getValue(0, 12.0, 0, 100);
                  double v0Guess = sliderDialog.getValue(1, 600,100,100000);
                  // One delay command per row, each carrying the same two values read from the
                  // dialog.
                  for(int i=1; i <= velRows; i++) {
                     InitialDelayCommand delayCommand = new InitialDelayCommand();
                     delayCommand.parameters.double_put(strings[11], zBGuess);
                     delayCommand.parameters.double_put(strings[5], v0Guess);
                     delayCommand.parameters.int_put(strings[12], i);
                     delayCommand.parameters.string_put(strings[7], strings[9]);
                     delayCommand.parameters.int_put(strings[4], 12);
                     delayCommand.parameters.bool_put(strings[8], false);
                     batch.add(delayCommand);
                  }
                  // Setting the flag means a relaxation step is appended after the item commands.
                  changed = true;
               }

            //--Refraction statics command; the flag item sets the extra flag
               if (e.getSource() == staticsItem || e.getSource() == flaggedStaticsItem) {
                  // A new options dialog is built for every statics request.
                  runDialog = new OptionsDialog(true,false,false);
                  runDialog.open();
                  if (!runDialog.accepted) return;
                  RefractionStaticsCommand staticsCommand = new RefractionStaticsCommand();
                  staticsCommand.parameters.string_put(strings[7],strings[9]);
                  staticsCommand.parameters.int_put(strings[4],12);
                  staticsCommand.parameters.bool_put(strings[8],false);
                  // This parameter is true only for the flagged item; the two items otherwise
                  // queue the same command.
                  staticsCommand.parameters.bool_put(strings[0],e.getSource() == flaggedStaticsItem);
                  staticsCommand.parameters.bool_put(strings[2],runDialog.isSelected());
                  staticsCommand.displayed = runDialog.isDisplayed();
                  staticsCommand.adjusted  = runDialog.isAdjusted();
                  staticsCommand.factor    = runDialog.getFactor();
                  batch.add(staticsCommand);
                  changed = true;
               }

            //--Queue the statics solver
               if (e.getSource() == solverItem) {
                  settingsDialog = new OptionsDialog(false,true,false);
                  settingsDialog.open();
                  // Cancelling returns before the solver is queued or anything runs.
                  if (!settingsDialog.accepted) return;
                  IterativeStaticsSolver solver = new IterativeStaticsSolver();
                  solver.parameters.string_put(strings[7],strings[9]);
                  batch.add(solver);
                  solver.interactive = false;
                  solver.selection = settingsDialog.getSelection();
                  changed = true;
               }

            //--Queue a calibration task
               if (e.getSource() == calibrationItem) {
                  settingsDialog = new OptionsDialog(false,true,false);
                  settingsDialog.open();
                  // Cancelling leaves any queued velocity tasks unrun, as with the other dialogs.
                  if (!settingsDialog.accepted) return;
                  CalibrationTask calCmd = new CalibrationTask();
                  calCmd.parameters.string_put(strings[7],strings[9]);
                  // The dialog's weight is narrowed to float for the task.
                  calCmd.weight      = (float)settingsDialog.getWeight();
                  calCmd.interactive = false;
                  calCmd.selection   = settingsDialog.getSelection();
                  batch.add(calCmd);
                  changed = true;
               }

            //--Run the queued commands
               if (changed) batch.add(new NetworkRelaxation());
               // The batch runs only when it holds at least one entry.
               if (batch.size() >= 1) appcon.runCommandBatch();
            }
         }
   } catch (Exception ex) { ExceptionMonitor.add(ex); }
} // actionPerformed()

   /**
    * Label and parameter-key table with 27 entries, indexed directly by the code above.
    */
   private static final String[] strings;
   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] decoded = new String[27];
      // Each entry is built on its own from a fresh character array.
      for (int index = 0; index < decoded.length; index++) {
         String s2 = "";
         char[] chars = s2.toCharArray();
         for (int k = 0; k < chars.length; k++) {
            int key;
            // The key repeats every five characters; for example, the character at position 7 uses
            // case 7 % 5 = 2, key 86.
            switch (k % 5) {
               case 0:
                  key = 20;
                  break;
               case 1:
                  key = 113;
                  break;
               case 2:
                  key = 86;
                  break;
               case 3:
                  key = 106;
                  break;
               default:
                  key = 18;
                  break;
            }
            // XOR with the same key is its own inverse, so each character is replaced in place.
            chars[k] = (char)(chars[k] ^ key);
         }
         // Interning makes equal entries share one String instance.
         decoded[index] = new String(chars).intern();
      }
      // The array is assigned only after every entry is filled.
      strings = decoded;
   }
}//-- ShotMenu
