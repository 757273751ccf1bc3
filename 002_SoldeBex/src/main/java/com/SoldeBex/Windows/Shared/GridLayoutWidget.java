package com.SoldeBex.Windows.Shared;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that places children in cells of a grid (GridBagLayout), gap pixels apart. Weights give
 * how spare height (weightY) and width (weightX) are shared; children fill their cell's width.
 */
public class GridLayoutWidget extends JPanel
{
    private final int gap;

    public GridLayoutWidget(int gap)
    {
        this(gap, null);
    }

    public GridLayoutWidget(int gap, String title)
    {
        super(new GridBagLayout());
        this.gap = gap;
        if (title != null && !title.isEmpty())
            setBorder(BorderFactory.createTitledBorder(title));
    }

    public void addComponent(Component c, int row, int col)
    {
        addComponent(c, row, col, 0.0, 0.0, 1, 1);
    }

    public void addComponent(Component c, int row, int col, double weightY, double weightX)
    {
        addComponent(c, row, col, weightY, weightX, 1, 1);
    }

    public void addComponent(Component c, int row, int col, double weightY, double weightX, int rowSpan, int colSpan)
    {
        GridBagConstraints g = new GridBagConstraints();
        g.gridy = row;
        g.gridx = col;
        g.weighty = weightY;
        g.weightx = weightX;
        g.gridheight = rowSpan;
        g.gridwidth = colSpan;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.anchor = GridBagConstraints.WEST;
        g.insets = new Insets(gap / 2, gap / 2, gap - gap / 2, gap - gap / 2);
        add(c, g);
    }

    // a label and a field in columns 0 and 1; the field takes the spare width
    public void addSimple(int row, JComponent label, JComponent field)
    {
        addComponent(label, row, 0, 0.0, 0.0);
        addComponent(field, row, 1, 0.0, 1.0);
    }

    // three components in columns 0 to 2; the middle one takes the spare width
    public void addSimple(int row, JComponent first, JComponent second, JComponent third)
    {
        addSimple(row, first, second, third, 0, 1, 0);
    }

    // three components in columns 0 to 2, sharing spare width by the given weights
    public void addSimple(int row, JComponent first, JComponent second, JComponent third,
            int weight1, int weight2, int weight3)
    {
        addComponent(first, row, 0, 0.0, weight1);
        addComponent(second, row, 1, 0.0, weight2);
        addComponent(third, row, 2, 0.0, weight3);
    }
}
