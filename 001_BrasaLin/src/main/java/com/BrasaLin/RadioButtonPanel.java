/*
 * Shows mutually exclusive radio buttons, one for each string passed to the constructor, and
 * reports the chosen one by index. Each button joins a ButtonGroup, which makes the choice
 * exclusive, and the buttons list, whose order defines the indexes that selectIndex and
 * getSelectedIndex use. A click on a button broadcasts to the listeners with this as source and a
 * null event.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioButtonPanel extends LinearLayoutWidget implements ActionListener
{
// public data members and methods

    public GenericObjectListener getListeners()
    {
        return listeners;
    }

    /**
     * Selects the first element at construction. With no elements, get(0) throws, the exception
     * goes to ExceptionMonitor and the panel stays empty.
     */
    public RadioButtonPanel(LinearLayoutWidget.Direction direction, String heading, String ... elements)
    {
    	super(direction, 0, heading);

        try
        {
            // Layout components in panel

            for (String element : elements)
            {
                JRadioButton button = new JRadioButton(element);
                addComponent(button, 0);
                button.addActionListener(this);
                buttonGroup.add(button);
                buttons.add(button);
            }

            // Initialize panel by selecting first option

            buttons.get(0).setSelected(true);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * An out-of-range n is caught and reported. setSelected called from code fires no ActionEvent,
     * so listeners are not notified.
     */
    public void selectIndex(int n)
    {
        try
        {
            buttons.get(n).setSelected(true);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Scans in list order and returns the first selected index. It returns 0 when no button is
     * selected or an exception occurs, which looks the same as the first button being chosen.
     */
    public int getSelectedIndex()
    {
        try
        {
            for(int count = 0; count < buttons.size(); count++)
            {
                boolean selected = buttons.get(count).isSelected();
                if(selected)
                    return count;
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

        return 0;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            listeners.broadcast(this, null);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

// protected data members and methods

    protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();

    protected ButtonGroup buttonGroup = new ButtonGroup();

    protected GenericObjectListener listeners = new GenericObjectListener();
}
