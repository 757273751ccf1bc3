/*
 * A Swing tabbed pane that, in its constructor, adds overview, detail and properties panels plus a
 * scrolling change-log list. Its tab title, icon name and identifier for ChoiceListener come from
 * a decoded string table.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ChangeLog_Flatirons;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane of information panels and the change log.
 *
 */
@SuppressWarnings("serial")
public class InfoTabbedPane
    extends JTabbedPane
    implements ChoiceListener
{

    @Override
    public String getTabTitle()
    {
        return strings[5];
    }

    @Override
    public String getIconName() {
        // The icon name and the identifier return the same table entry.
        return strings[0];
    }

    @Override
    public String getIdentifier() {
        return strings[0];
    }
    /**
     * Creates the components for each tab.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public InfoTabbedPane()
    {
        // Any exception while building the tabs is printed, not rethrown, so the pane keeps only
        // the tabs added before the failure.
        try
        {
            OverviewPanel overviewPanel = new OverviewPanel();
            addTab(strings[4], overviewPanel);
            DetailPanel detailPanel = new DetailPanel();
            addTab(strings[2], detailPanel);
            PropertiesPanel propertiesPanel = new PropertiesPanel();
            addTab(strings[1], propertiesPanel);

            JList changeList = new JList<>();
            // The list shows the model supplied by the change-log singleton rather than a copy of
            // its entries.
            changeList.setModel(ChangeLog_Flatirons.singleton().getListModel());
            JScrollPane logScroller = new JScrollPane();
            // The list sits in the scroll pane's viewport so a long log can scroll inside its tab.
            logScroller.getViewport().setView(changeList);

            addTab(strings[3], logScroller);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public boolean isAvailable()
    {
        // Always reports itself available, with no further checks.
        return(true);
    }
    private static final String[] strings = decode(new String[] {
        "", "", "", "", "", ""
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
                    case 0: key = 118; break;
                    case 1: key = 111; break;
                    case 2: key = 101; break;
                    case 3: key = 113; break;
                    default: key = 54; break;
                }
                chars[idx] = (char)(chars[idx] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

}
