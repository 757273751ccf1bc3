/*
 * Builds Swing panels that stack children in one row or column, and nests them to make forms. Each
 * create method builds a component or a child panel, adds it to this panel with a stretch and
 * returns it, so callers can fill it or keep a handle on it. The stretch travels as the add
 * constraint into the inner Layout, which keeps it in a map. Swing then asks Layout for the
 * panel's sizes and calls layoutContainer, which hands spare length to stretched children or takes
 * a shortfall back from them.
 */
package com.SoldeBex.Windows.Shared;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel that lays its children in one row or one column, gap pixels apart. Each child has a
 * stretch: 0 keeps its preferred length along the line, a positive stretch shares the spare length
 * in proportion to it (up to the child's maximum size). Across the line children fill the panel
 * up to their maximum size, placed by their alignment.
 */
public class LinearLayoutWidget extends JPanel
{
    public enum Direction { Vertical, Horizontal }

    private final Direction direction;
    private final int gap;

    public LinearLayoutWidget(Direction direction, int gap, String title)
    {
        this.direction = direction;
        this.gap = gap;
        // The layout has to be installed before anything is added, because add passes each stretch
        // only to the layout manager in place at that moment; a later setLayout would lose every
        // stretch recorded so far.
        setLayout(new Layout());
        if (title != null && !title.isEmpty())
            setBorder(BorderFactory.createTitledBorder(title));
    }

    public static LinearLayoutWidget vert(int gap, String title)
    {
        return new LinearLayoutWidget(Direction.Vertical, gap, title);
    }

    public void addComponent(Component c, int stretch)
    {
        // The Integer reaches Layout.addLayoutComponent, which records it; a child added with a
        // plain add(c) has no entry and counts as stretch 0.
        add(c, Integer.valueOf(stretch));
    }

    // an empty filler that takes spare length by the given stretch
    public void addStretch(int stretch)
    {
        // Box glue has no preferred length, so it gets only the spare length its stretch earns.
        addComponent(Box.createGlue(), stretch);
    }

    // an empty label px long along the line
    public JLabel createGapLabel(int px)
    {
        JLabel label = new JLabel();
        // Only the size along the line is px. With stretch 0 the layout gives it its preferred
        // length and never shrinks it, because only stretched children shrink.
        Dimension d = direction == Direction.Horizontal ? new Dimension(px, 0) : new Dimension(0, px);
        label.setPreferredSize(d);
        label.setMinimumSize(d);
        addComponent(label, 0);
        return label;
    }

    public JButton createButton(String text, ActionListener listener, int stretch)
    {
        JButton button = new JButton(text);
        if (listener != null)
            button.addActionListener(listener);
        addComponent(button, stretch);
        return button;
    }

    public JLabel createLabel(String text, int horizontalAlignment, int stretch)
    {
        JLabel label = new JLabel(text, horizontalAlignment);
        addComponent(label, stretch);
        return label;
    }

    public JCheckBox createCheckBox(String text, int stretch, ItemListener listener)
    {
        JCheckBox box = new JCheckBox(text);
        if (listener != null)
            box.addItemListener(listener);
        addComponent(box, stretch);
        return box;
    }

    // a row of a label and a text field; returns the field
    public JTextField createSubTextField(String label, String text, ActionListener listener)
    {
        // The label and field go into a horizontal sub-row with the same gap as this panel. The
        // row has stretch 0, so in a vertical parent it keeps its preferred height.
        LinearLayoutWidget row = createHorizontal(gap, null, 0);
        row.addComponent(new JLabel(label), 0);
        JTextField field = new JTextField(text);
        if (listener != null)
            field.addActionListener(listener);
        // The field is the only stretched child of the row, so it takes all of the row's spare
        // width, while the label keeps its preferred width.
        row.addComponent(field, 10);
        return field;
    }

    // a row of a label and an (empty) combo box; returns the combo box
    public JComboBox<String> createSubComboBox(String label, ItemListener listener)
    {
        LinearLayoutWidget row = createHorizontal(gap, null, 0);
        row.addComponent(new JLabel(label), 0);
        JComboBox<String> combo = new JComboBox<String>();
        if (listener != null)
            combo.addItemListener(listener);
        row.addComponent(combo, 10);
        return combo;
    }

    public LinearLayoutWidget createHorizontal(int gap, String title, int stretch)
    {
        return createLinearLayoutWidget(Direction.Horizontal, gap, title, stretch);
    }

    public LinearLayoutWidget createVertical(int gap, String title, int stretch)
    {
        return createLinearLayoutWidget(Direction.Vertical, gap, title, stretch);
    }

    public LinearLayoutWidget createLinearLayoutWidget(Direction direction, int gap, String title, int stretch)
    {
        // The child panel keeps its own direction and gap; the stretch only decides its share of
        // this panel's length.
        LinearLayoutWidget w = new LinearLayoutWidget(direction, gap, title);
        addComponent(w, stretch);
        return w;
    }

    public GridLayoutWidget createGridLayoutWidget(int gap, String title, int stretch)
    {
        GridLayoutWidget w = new GridLayoutWidget(gap, title);
        addComponent(w, stretch);
        return w;
    }

    public GridLayoutWidget createGridLayoutWidget(int gap, int stretch)
    {
        return createGridLayoutWidget(gap, null, stretch);
    }

    /**
     * Sizes and places the children of this panel using the outer instance's direction and gap,
     * which are read on every call.
     */
    private class Layout implements LayoutManager2
    {
        /**
         * Keyed by component. Entries are removed in removeLayoutComponent, so a removed child
         * does not keep a stale stretch.
         */
        private final HashMap<Component, Integer> stretches = new HashMap<Component, Integer>();

        private boolean horizontal()
        {
            return direction == Direction.Horizontal;
        }

        private int along(Dimension d)
        {
            return horizontal() ? d.width : d.height;
        }

        private int across(Dimension d)
        {
            return horizontal() ? d.height : d.width;
        }

        private int stretch(Component c)
        {
            Integer s = stretches.get(c);
            return s == null ? 0 : s;
        }

        /**
         * Sums the lengths of visible children along the line and takes the largest of them across
         * it. For the minimum size, stretched children count at their minimum because
         * layoutContainer may shrink them; fixed children count at their preferred size because it
         * never does. Example, horizontal with gap 4: three visible children 50, 30 and 20 wide
         * give 100 + 2 × 4 = 108, plus the left and right insets.
         */
        private Dimension size(Container parent, boolean minimum)
        {
            int length = 0;
            int breadth = 0;
            int n = 0;
            for (Component c : parent.getComponents()) {
                if (!c.isVisible())
                    continue;
                Dimension d = minimum && stretch(c) > 0 ? c.getMinimumSize() : c.getPreferredSize();
                length += along(d);
                breadth = Math.max(breadth, across(d));
                n++;
            }
            // Gaps go only between visible children: none for zero or one child, n - 1 otherwise.
            if (n > 1)
                length += gap * (n - 1);
            Insets in = parent.getInsets();
            return horizontal()
                    ? new Dimension(length + in.left + in.right, breadth + in.top + in.bottom)
                    : new Dimension(breadth + in.left + in.right, length + in.top + in.bottom);
        }

        @Override
        public void addLayoutComponent(Component c, Object constraints)
        {
            // A non-Integer constraint, or a name-based add, records nothing, so that child has
            // stretch 0.
            if (constraints instanceof Integer)
                stretches.put(c, (Integer) constraints);
        }

        @Override
        public void addLayoutComponent(String name, Component c)
        {
        }

        @Override
        public void removeLayoutComponent(Component c)
        {
            stretches.remove(c);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent)
        {
            return size(parent, false);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent)
        {
            return size(parent, true);
        }

        @Override
        public Dimension maximumLayoutSize(Container parent)
        {
            // Unbounded, so an enclosing layout may give this panel any size it likes.
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        @Override
        public float getLayoutAlignmentX(Container parent)
        {
            return 0.5f;
        }

        @Override
        public float getLayoutAlignmentY(Container parent)
        {
            return 0.5f;
        }

        /**
         * Nothing is cached; every size is computed again from the children, so there is nothing
         * to clear.
         */
        @Override
        public void invalidateLayout(Container parent)
        {
        }

        /**
         * Works in three passes: preferred lengths and totals, then growing or shrinking the
         * stretched children, then placing them. Hidden children keep length 0, take no gap and
         * get no bounds.
         */
        @Override
        public void layoutContainer(Container parent)
        {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int height = parent.getHeight() - in.top - in.bottom;
            int available = horizontal() ? width : height;
            int breadth = horizontal() ? height : width;

            Component[] all = parent.getComponents();
            int[] lengths = new int[all.length];
            int used = 0;
            int n = 0;
            int totalStretch = 0;
            int shrinkable = 0;
            for (int i = 0; i < all.length; i++) {
                Component c = all[i];
                if (!c.isVisible())
                    continue;
                lengths[i] = along(c.getPreferredSize());
                used += lengths[i];
                n++;
                if (stretch(c) > 0) {
                    totalStretch += stretch(c);
                    // shrinkable is how far all stretched children together can shrink before they
                    // reach their minimum size; fixed children add nothing to it.
                    shrinkable += Math.max(0, lengths[i] - along(c.getMinimumSize()));
                }
            }
            if (n > 1)
                used += gap * (n - 1);

            // Positive means extra room and negative means a shortfall. If the shortfall is larger
            // than shrinkable, the children still run past the end of the panel.
            int spare = available - used;
            for (int i = 0; i < all.length; i++) {
                Component c = all[i];
                int s = stretch(c);
                if (!c.isVisible() || s <= 0)
                    continue;
                if (spare > 0) {
                    // Spare length is shared in proportion to stretch. Example: spare 80 and
                    // stretches 1 and 3 give +20 and +60. The long product avoids int overflow.
                    // Integer division and the maximum-size cap can leave some pixels unused, and
                    // these are not given to anyone else.
                    int grown = lengths[i] + (int) ((long) spare * s / totalStretch);
                    // The outer max keeps at least the preferred length even when a child's
                    // maximum size is smaller than its preferred size.
                    lengths[i] = Math.max(lengths[i], Math.min(grown, along(c.getMaximumSize())));
                } else if (spare < 0 && shrinkable > 0) {
                    int room = Math.max(0, lengths[i] - along(c.getMinimumSize()));
                    // The shortfall is taken in proportion to each child's room. Example:
                    // shortfall 30 and rooms 40 and 20 (shrinkable 60) give cuts of 20 and 10.
                    // min(room, …) keeps each child at or above its minimum.
                    lengths[i] -= (int) Math.min(room, (long) -spare * room / shrinkable);
                }
            }

            int position = horizontal() ? in.left : in.top;
            for (int i = 0; i < all.length; i++) {
                Component c = all[i];
                if (!c.isVisible())
                    continue;
                // Across the line a child fills the breadth only up to its maximum size. The
                // leftover is split by its alignment: breadth 100, cross 40 and alignment 0.5 give
                // an offset of 30.
                int cross = Math.min(breadth, across(c.getMaximumSize()));
                float alignment = horizontal() ? c.getAlignmentY() : c.getAlignmentX();
                int offset = (int) ((breadth - cross) * alignment);
                if (horizontal())
                    c.setBounds(position, in.top + offset, lengths[i], cross);
                else
                    c.setBounds(in.left + offset, position, cross, lengths[i]);
                position += lengths[i] + gap;
            }
        }
    }
}
