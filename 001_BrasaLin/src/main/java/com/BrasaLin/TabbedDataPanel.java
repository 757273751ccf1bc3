/*
 * Builds a vertical panel holding one tab pane with two tabs over the current project's data. One
 * is a summary tab on a DataHandle opened at the project path; the other is a stack-trace table
 * tab on that handle's data source. Tab titles and the trace tab's label come from a three-entry
 * string table built in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import javax.swing.JTabbedPane;

///////////////////////////////////////////////////////////////////////////////////
/// \class TabbedDataPanel
///
/// \brief Holds tabs of collections of data.
///////////////////////////////////////////////////////////////////////////////////
public class TabbedDataPanel extends LinearLayoutWidget
{  
  protected DataHandle dataHandle;
  protected JTabbedPane tabPane;
  
  protected ConflictTabbedPane traceTab;
  protected PipelineSummaryTab summaryTab;

private static final String[] strings;
static
{
// Same XOR-and-state loop as the other string tables here: five key chars are applied in rotation,
// the first pass fills index 0, the next fills 1, and state 1 stops after filling index 2.
String[] decoded = new String[3];
String[] string = decoded;
int offset = 0;
String accumulator = "";
int state = -1;
while (true)
{
	char[] ca = accumulator.toCharArray();
	int keyIndex = 0;
	for (int length = ca.length; keyIndex < length; keyIndex++) {
		switch (keyIndex % 5) {
		case 0: {
			ca[keyIndex] ^= '\016';
			break;
		}
		case 1: {
			ca[keyIndex] ^= 'Z';
			break;
		}
		case 2: {
			ca[keyIndex] ^= '\006';
			break;
		}
		case 3: {
			ca[keyIndex] ^= '\022';
			break;
		}
		default: {
			ca[keyIndex] ^= '\016';
		}
		}
	}
	
	String decodedStr = new String(ca).intern();
	
	switch (state) {
	case 0: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 2;
		accumulator = "";
		state = 1;
		continue;
	}
	case 1: {
		string[offset] = decodedStr;
		break;
	}
	default: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 1;
		accumulator = "";
		state = 0;
		continue;
	}
	}
	break;
}

strings = decoded;
}

/// ------------------------------------------------------------------------------
///
/// \brief Constructor
///
/// ------------------------------------------------------------------------------
public TabbedDataPanel() {
    super(Direction.Vertical, 0, null);

    // Made outside the try so the field is set even if opening the data throws, though the pane is
    // then never added to the layout.
    tabPane = new JTabbedPane();

    try {
      String datapath = AppContext.getInstance().projectPath();
      dataHandle = new DataHandle(datapath);

      addComponent(tabPane, 10);

      DataSource dsrc = dataHandle.getDataSource();

      traceTab = new ConflictTabbedPane(dsrc, strings[1], TabContent.StackTraceTable);
      summaryTab = new PipelineSummaryTab(dataHandle);

      // The summary tab goes in first, so it is tab index 0 and the one showing at start; the
      // trace tab is index 1.
      tabPane.addTab(strings[2], summaryTab);
      tabPane.addTab(strings[0], traceTab);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
}
}
