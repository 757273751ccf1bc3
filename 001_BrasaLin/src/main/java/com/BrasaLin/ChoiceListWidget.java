/*
 * Builds a vertical panel with an add and remove button row above up to two SplitStatsWidget rows,
 * and keeps each row's plotted data in step with the histogram generator from AppContext. Each row
 * offers a name list, a numbered combo with choices 1 to 9 and a radio choice. The constructor
 * fills the rows, then calls refreshRows, which loads the generator's name list into every row and
 * then calls applySelections to regenerate each row's model data. Combo changes re-apply
 * selections, a selection in one row's model is pushed to all rows, and buttons either submit
 * SelectionSettings to AppContext or refresh. Every non-empty handler catches exceptions and
 * passes them to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget.Direction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;

/**
 * The panel is its own listener for the buttons, the combo items, each row's name list and each
 * row's model, so all events from its children come back to the handlers below.
 */
public class ChoiceListWidget extends LinearLayoutWidget implements ActionListener, Messenger.Listener, GenericObjectListener.Listener, ItemListener, ChoiceListener {

    protected      JButton                      addButton;
    protected      JButton                      removeButton;
    /**
     * Rows are kept in creation order, and refreshRows, applySelections and the slot propagation
     * all walk them in that order.
     */
    protected      ArrayList<SplitStatsWidget>  rows = new ArrayList<SplitStatsWidget>();
    /**
     * Filled by the static initializer: index 0 is the title, 1 the preferred list entry, 2 and 3
     * the button labels, 4 the prefix of the numbered combo items, and 5 and 6 the help and footer
     * text.
     */
    private static final String[] strings;
    @Override
    public  String getTitle () { return ChoiceListWidget.strings[0]; }
    @Override
    public  String getHelpText() { return ChoiceListWidget.strings[5]; }
    @Override
    public  String getFooterText() { return ChoiceListWidget.strings[6]; }
    @Override
    public  boolean isResizable() { return true; }

    /** Construct a ChoiceListWidget
     */
    public ChoiceListWidget() {
        super(Direction.Vertical, 0, null);

        // The flag is read once. If it is set, the first loop pass returns before any row,
        // listener or Messenger registration is made.
        boolean last = StationTimeTool.controlFlag;
        try {
            // Add the header buttons
            LinearLayoutWidget buttons = createHorizontal(3, null, 0);
            addButton = buttons.createButton(ChoiceListWidget.strings[2], this, 0);
            removeButton = buttons.createButton(ChoiceListWidget.strings[3], this, 0);
            buttons.addStretch(10);
            
            // Rows are in a vertical shelf
            LinearLayoutWidget rows = createVertical(3, null, 10);
                        
            // Two rows are built: i = 0 keeps the (245,255,255) background and i = 1 switches to
            // (255,255,245).
            for (int i = 0; i < 2; ++i) {
                // Alternating row colors
                Color color = new Color(245, 255, 255);
                try { if (last) { return; } if (i % 2 != 0) { color = new Color(255, 255, 245); } } catch (Exception exception) { throw exception; }
                // Preferred list selection
                SplitStatsWidget split = new SplitStatsWidget(this, color, this);
                // Here rows is the local vertical layout, which shadows the field; the field list
                // is filled by this.rows.add below.
                rows.addComponent(split, 10);
                split.comboList.setPreferredSelected(ChoiceListWidget.strings[1]);
                // Numbered choices
                for (int j = 1; j < 10; ++j) { 
                    // Items are strings[4] followed by 1 to 9, so combo index 0 holds choice 1.
                    // This is why the code elsewhere adds 1 to the selected index.
                    split.combo.addItem(ChoiceListWidget.strings[4] + Integer.toString(j)); 
                    if (last) { break; } 
                    if (last) { break; } 
                }
                // Connect the listeners
                split.combo.setSelectedIndex(0);
                this.rows.add(split);
                // Listeners are attached only after setSelectedIndex(0), so the initial selection
                // fires no itemStateChanged while rows are half built.
                split.combo.addItemListener(this);
                // Both the name list and the model report to handleGenericObjectListener; only the
                // model's events carry a slot.
                split.comboList.listener().addListener(this);
                split.model.listener.addListener(this);
                if (last) { break; } 
            }
            
            // Shrinks fonts by two points across the whole panel, so it runs after all child
            // components exist.
            Tools_FontChanger.changeSizeOfFont(this, -2, null, true);
                       
            // Listen for messages
            Messenger.singleton().addListener(this);

            // Refresh
            refreshRows();
        } 
        catch (Exception x) { ExceptionMonitor.add(x); }
    }
    
    /** Refresh all the rows */
    protected void
    refreshRows() {
        boolean last = StationTimeTool.controlFlag;
        try {
            ArrayList shapes = AppContext.getInstance().getHistogramGenerator().getNameList();
            for (SplitStatsWidget stats : rows) { 
                // Every row receives the same name list from the generator before the selections
                // are re-applied.
                stats.comboList.setStringArray(shapes);
                if (last) { return; } 
                if (last) { break; }
            }
            applySelections();
        } 
        catch (Exception x) { ExceptionMonitor.add(x); }
    }

    /** Apply the current selections to all the rows */
    protected void
    applySelections() {
        boolean last = StationTimeTool.controlFlag;
        try {
            HistogramGenerator generator = AppContext.getInstance().getHistogramGenerator();
            for (SplitStatsWidget stats : rows) {
                String name = stats.comboList.getSelectedString();
                // Converts the zero-based combo index to the 1..9 layer value; for example, index
                // 2 gives 3.
                int value = stats.combo.getSelectedIndex() + 1;
                boolean shots = stats.firstRadio.isSelected();
                try { 
                    // An exception from generate is rethrown to the outer catch, so rows after a
                    // failing one keep their old data.
                    stats.model.data = generator.generate(name, value, shots); 
                    stats.model.repaint();
                    stats.clearResults();
                    if (last) { break; } 
                } 
                catch (Exception exception) { throw exception; }
                if (last) { break; } 
            }
        } 
        catch (Exception x) { ExceptionMonitor.add(x); }
    }

    /** Update all rows with the slot selected in the sending view */
    @Override
    public void handleGenericObjectListener(Object sender, Object data) {
        boolean last = StationTimeTool.controlFlag;
        try {
            // The -9999 sentinel means that no row's model sent the event, for example when the
            // sender is a name list.
            int slot = -9999;
            Iterator<SplitStatsWidget> iter = this.rows.iterator();
            while (iter.hasNext()) {
                SplitStatsWidget stats = iter.next();
                if (last) {
                    ((SplitStatsWidget) sender).updateResults(slot);
                    return;
                }
                if (sender == stats.model) { slot = stats.model.selectedIndex; }
            }
            // A negative slot, whether from the sentinel or from a model with no selection,
            // regenerates all rows. Otherwise every row shows the same slot: row 2's model
            // selecting 4 makes both rows call updateResults(4).
            if (slot < 0) { applySelections(); }
            else {
                iter = this.rows.iterator();
                while (iter.hasNext()) {
                    iter.next().updateResults(slot);
                    if (last) { break; } 
                }
            }
        }
        catch (Exception x) { ExceptionMonitor.add(x); }
    }
    
    @Override
    public void onValueChanged(ModelEvent source, String name) {}

    /** Handle messages */
    @Override
    public void handleMessenger(Messenger.Message message, Object source, Object data) {}
    
    /** Handle button events. */
    @Override
    public void actionPerformed(ActionEvent event) {
        boolean last = StationTimeTool.controlFlag;
        try {
            HistogramGenerator generator = AppContext.getInstance().getHistogramGenerator();
            // The add button submits a SelectionSettings with default fields and does nothing
            // else.
            if (!last && event.getSource() == addButton) {
                // Submit default selection settings
                SelectionSettings settings = new SelectionSettings();
                AppContext.getInstance().process(settings);
                return;
            }
            else {
            // With the flag clear, the remove button only reloads the name lists through
            // refreshRows.
            if (event.getSource() == (last ? this.addButton : this.removeButton)) { refreshRows(); } 
            else {
                for (SplitStatsWidget stats : this.rows) {
                    try {
                        if (last) { return; } 
                        else {
                            // Skips rows until the row whose own button was clicked.
                            if (event.getSource() != stats.button) { continue; }
                        }
                    }
                    catch (Exception x) { throw x; }
                    String name = stats.comboList.getSelectedString();
                    int value = stats.combo.getSelectedIndex() + 1; // Combobox starts at 0.
                    boolean shots = stats.firstRadio.isSelected();
                    // Nothing is submitted when the generator returns no data for the row's
                    // current name, layer and radio choice.
                    if (generator.generate(name, value, shots) == null) { return; }
                    // The percent is read from the row's text field through
                    // Tools_Widget.extractDouble with the shown numeric arguments, then narrowed
                    // to float.
                    float percent = (float)Tools_Widget.extractDouble(stats.textField, 20.0, 5.0, 1000.0);
                    SelectionSettings settings = new SelectionSettings();
                    settings.shots = shots;
                    settings.layer = value;
                    settings.name = name;
                    settings.percent = percent;
                    AppContext.getInstance().process(settings);
                    return;
                }
            // Reached only when the source matched no row button, and then all rows are
            // regenerated.
            applySelections();
            }
            }
        }
        catch (Exception x) { ExceptionMonitor.add(x); }
    }
  
    /** Handle item events */
    @Override
    public void itemStateChanged(ItemEvent arg0) {
        try {
            // A JComboBox fires both a deselect and a select ItemEvent per change, so one user
            // change regenerates all rows twice.
            applySelections();
        }
        catch (Exception x) { ExceptionMonitor.add(x); }
    }
        
    static {
        // Decode the XOR-masked string table.
        String[] encoded = {"", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            // Each character is XORed with a key picked by its position mod 5 from 68, 28, 3, 28,
            // 102. For example, position 7 gives 7 % 5 = 2, so key 3.
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0: key = 68; break;
                    case 1: key = 28; break;
                    case 2: key = 3; break;
                    case 3: key = 28; break;
                    default: key = 102; break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // Decoded strings are interned and stored in strings before any instance can read
            // them.
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
