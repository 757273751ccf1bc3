/*
 * Groups the view components of one ParentFrame and shows or hides them together. The constructor
 * builds the legend, status label, layers and info panel, while mainView, scrollPane, toolPanel
 * and options are left for other code to assign.
 */
package com.BrasaLin;

import javax.swing.JLabel;

public class ToolbarPanel
{
        public int selectedIndex;
        final ParentFrame owner;
        public HeaderView mainView;
        public LegendPanel legend;
        public ScrollPanel scrollPane;
        public ViewTransform options;
        public JLabel statusLabel;
        public ToolPanel toolPanel;
        public boolean enabled;
        public double scale;
        public int pressedIndex;
        public int hoverIndex;
        public ViewLayers viewLayers;
        public InfoPanel viewport;

        /**
         * Indices start at 0, scale at 1.0 and enabled at true.
         */
        public ToolbarPanel(ParentFrame frame)
        {
            boolean flag = ViewTransform.flowFlag;
            this.owner = frame;
            this.legend = new LegendPanel();
            this.statusLabel = new JLabel("", JLabel.CENTER);
            this.viewLayers = new ViewLayers();
            this.selectedIndex = 0;
            this.hoverIndex = 0;
            this.pressedIndex = 0;
            this.scale = 1.0D;
            this.enabled = true;
            this.viewport = new InfoPanel();
            if (AppContext.flowFlag) {
                ViewTransform.flowFlag = !flag;
            }
        }

        /**
         * mainView, scrollPane and toolPanel must be assigned before this call. With the flag
         * clear, visible=true, showStatus=false and enabled=true hide the status label but show
         * the tool panel.
         */
        public void setPanelsVisible(boolean visible, boolean showStatus)
        {
            boolean flag = ViewTransform.flowFlag;
            this.mainView.setVisible(visible);
            // With the flow flag set, the extra visibility conditions are ignored.
            this.statusLabel.setVisible(flag ? visible : ((visible) && (showStatus)));
            this.scrollPane.setVisible(visible);
            this.legend.setVisible(visible);
            this.toolPanel.setVisible(flag ? visible : ((visible) && (this.enabled)));
        }
}
