/*
 * A vertical form that shows a profile's elevation and velocity tables in two JTables and copies
 * fixed-mode numbers from text fields into the ProfileTable it was given. A combo box lists each
 * FixedMode description, and its selection switches a CardLayout between a depth group and an
 * elevation group. The card names equal those descriptions, so the selected item string picks the
 * card directly. initialize parses every field into the model, applyInputs runs it and then sets
 * column limits, and refresh and dispose rebuild both table models from the model's current lists.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Widget for editing the tables of a profile together with its
 * fixed elevation / fixed depth settings.
 *
 */
public class ProfileInputWidget
    extends LinearLayoutWidget
    implements ItemListener,
               ActionListener,
               ComponentLifecycle
{
    public ProfileInputWidget(ProfileTable _model)
    {
        super(LinearLayoutWidget.Direction.Vertical, 0, null);
        try
        {
            // The model is stored first because the table models below read from it; a null model
            // throws there and leaves the form partly built.
            model = _model;

            addComponent(new JLabel(strings[4]), 0);
            upperTable.setShowGrid(true);
            upperTable.setGridColor(Color.LIGHT_GRAY);
            upperTable.setModel(new ListTableModel(model.elevationTable));
            JScrollPane upperScrollPane = new JScrollPane(upperTable);
            addComponent(upperScrollPane, 11);
            addComponent(new JLabel(strings[1]), 0);
            lowerTable.setShowGrid(true);
            lowerTable.setGridColor(Color.LIGHT_GRAY);
            lowerTable.setModel(new ListTableModel(model.velocityTable));
            JScrollPane lowerScrollPane = new JScrollPane(lowerTable);
            addComponent(lowerScrollPane, 11);


            cardPanel.setLayout(cardLayout);
            depthGroup = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);
            elevationGroup = new LinearLayoutWidget(LinearLayoutWidget.Direction.Vertical, 0, null);

            // These calls replace the JTextField objects created by the field initializers, which
            // ran before this body. Note that fixedElevationField sits in the depth group.
            fixedElevationField = depthGroup.createSubTextField(strings[5], strings[9], null);
            depthOffsetField = depthGroup.createSubTextField(strings[3], "", null);
            depthGroup.addStretch(10);

            elevationOffsetField = elevationGroup.createSubTextField(strings[2], "", null);
            elevationGroup.addStretch(10);

            createGapLabel(14);
            // Items are added in enum order, so combo index i matches FixedMode.values()[i], which
            // initialize relies on.
            modeCombo = createSubComboBox(strings[6], this);
            for(FixedMode s : FixedMode.values())
                modeCombo.addItem(s.Description);
            modeCombo.setSelectedIndex(0);
            // Only FixedElevation and FixedDepth get cards. CardLayout.show ignores a name with no
            // card, so any other description leaves the previous card showing.
            cardPanel.add(elevationGroup, FixedMode.FixedElevation.Description);
            cardPanel.add(depthGroup, FixedMode.FixedDepth.Description);
            addComponent(cardPanel, 10);

            // This field lives on the outer form, outside the card panel, so it is visible in both
            // modes.
            fixedDepthField = createSubTextField(strings[8], strings[7], null);

            createGapLabel(14);

            EnsembleCursor.checkState();

            // The cards were added after the combo got its selection, so the matching card is
            // shown explicitly here.
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    private static final String[] strings = decode(new String[] {
        "", "", "", "", "", "", "", "", "", ""
    });

    /**
     * Reverses the XOR encoding of the string table.
     */
    private static String[] decode(String[] encoded)
    {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int idx = 0; idx < chars.length; idx++)
            {
                int key;
                switch (idx % 5)
                {
                    case 0: key = 26; break;
                    case 1: key = 127; break;
                    case 2: key = 82; break;
                    case 3: key = 66; break;
                    default: key = 75; break;
                }
                chars[idx] = (char)(chars[idx] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Does nothing; switching cards happens in itemStateChanged.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {

    }
    protected void applyInputs()
    {
        try
        {
            initialize();
            // Column limits are set only after initialize has copied the fields into the model.
            DataUtils.setLimits(model.columnName, -888.0, 888.0);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    @Override
    public void refresh()
    {
        try
        {
            upperTable.setModel(new ListTableModel(model.elevationTable));
            lowerTable.setModel(new ListTableModel(model.velocityTable));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // Runs for both the deselect and select events of one change; showing the same card
            // twice has no extra effect.
            cardLayout.show(cardPanel, (String)modeCombo.getSelectedItem());
        }
        catch (Exception e1)
        {
            ExceptionMonitor.add(e1);
        }
    }
    @Override
    public GenericObjectListener getListener()
    {
        // Returns no listener.
        return(null);
    }
    @Override
    public boolean isReady()
    {
        // Always reports ready.
        return(true);
    }
    @Override
    public void initialize()
    {
        try
        {
            // A selected index of -1 would throw on the array lookup; the error is logged and the
            // model keeps its earlier mode and values.
            int modeSelect = modeCombo.getSelectedIndex();
            model.measureMode = FixedMode.values()[modeSelect];
            // All four fields are parsed whatever the mode, so values on the hidden card still
            // reach the model. Field and model names do not line up: for example, depthOffsetField
            // feeds rangeLimit.
            model.distanceScale = Tools_Widget.extractDouble(fixedDepthField, 200, 10, 999999);
            model.referenceLevel = Tools_Widget.extractDouble(fixedElevationField, 200, -999999, 999999);
            model.rangeLimit = Tools_Widget.extractDouble(depthOffsetField, 0, 0, 999999);
            model.fixedValue = Tools_Widget.extractDouble(elevationOffsetField, 0, -999999, 999999);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    @Override
    public void dispose()
    {
        try
        {
            upperTable.setModel(new ListTableModel(model.elevationTable));
            lowerTable.setModel(new ListTableModel(model.velocityTable));
            // Sorts the DataUtils list in natural order, so its elements must be mutually
            // Comparable or the sort throws.
            Collections.sort(DataUtils.getList(strings[0]));
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    protected ProfileTable model;
    protected JComboBox<String> modeCombo;
    protected JPanel cardPanel = new JPanel();
    protected CardLayout cardLayout = new CardLayout();
    protected JTextField fixedDepthField;
    protected LinearLayoutWidget depthGroup;
    /**
     * Replaced in the constructor by the field that createSubTextField returns.
     */
    protected JTextField fixedElevationField = new JTextField(strings[9]);
    protected JTextField depthOffsetField = new JTextField("");
    protected LinearLayoutWidget elevationGroup;
    /**
     * Also replaced in the constructor, by a field that starts empty.
     */
    protected JTextField elevationOffsetField = new JTextField(strings[7]);
    protected JTable upperTable = new JTable();
    protected JTable lowerTable = new JTable();

}
