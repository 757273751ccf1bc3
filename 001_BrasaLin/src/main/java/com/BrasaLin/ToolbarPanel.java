package com.BrasaLin;

import javax.swing.JLabel;

public class ToolbarPanel
{
        public int selectedIndex;
        final ParentFrame owner;
        public HeaderView mainView;
        public LegendPanel legend;
        public ScrollPanel scrollPane;
        public ControlPanel options;
        public JLabel statusLabel;
        public ToolPanel toolPanel;
        public boolean enabled;
        public double scale;
        public int pressedIndex;
        public int hoverIndex;
        public DataModel2 dataModel;
        public InfoPanel viewport;

        public ToolbarPanel(ParentFrame paramFrame)
        {
            boolean flag = ControlPanel.flowFlag;
            this.owner = paramFrame;
            this.legend = new LegendPanel();
            this.statusLabel = new JLabel("", 0);
            this.dataModel = new DataModel2();
            this.selectedIndex = 0;
            this.hoverIndex = 0;
            this.pressedIndex = 0;
            this.scale = 1.0D;
            this.enabled = true;
            this.viewport = new InfoPanel();
            if (AppContext.flowFlag) {
                ControlPanel.flowFlag = !flag;
            }
        }

        public void setPanelsVisible(boolean paramBoolean1, boolean paramBoolean2)
        {
            boolean flag = ControlPanel.flowFlag;
            this.mainView.setVisible(paramBoolean1);
            // With the flow flag set, the extra visibility conditions are ignored.
            this.statusLabel.setVisible(flag ? paramBoolean1 : ((paramBoolean1) && (paramBoolean2)));
            this.scrollPane.setVisible(paramBoolean1);
            this.legend.setVisible(paramBoolean1);
            this.toolPanel.setVisible(flag ? paramBoolean1 : ((paramBoolean1) && (this.enabled)));
        }
}
