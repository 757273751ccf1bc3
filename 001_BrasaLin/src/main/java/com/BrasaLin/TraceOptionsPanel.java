/*
 * Builds a vertical options panel where the user turns a trace on or off, picks a category and a
 * column, and enters lower and upper limits, all kept in a ParameterTree. The constructor lays out
 * the widgets, fills the category list, derives the column list from the chosen category and
 * restores every value from the tree. Any combo change, Enter in a limit field or checkbox toggle
 * goes through saveAndNotify, which writes all values back to the tree and then tells subscribers
 * through the shared broadcaster.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.ComboStringListWrapper;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TraceOptionsPanel extends LinearLayoutWidget implements ActionListener, GenericObjectListener.Listener
{
	/**
	 * Outside code subscribes through getBroadcaster and is told after every save that a widget
	 * event triggers.
	 */
	protected GenericObjectListener broadcaster = new GenericObjectListener();
	protected JTextField               lowerField = new JTextField( "" );
	protected JTextField               upperField = new JTextField( "" );
	/**
	 * These initializers read the static strings table, which class initialization fills before
	 * any instance is built.
	 */
	protected ComboStringListWrapper categoryCombo = new ComboStringListWrapper( TraceOptionsPanel.strings[9] );
	protected ComboStringListWrapper columnCombo = new ComboStringListWrapper( TraceOptionsPanel.strings[7] );
	protected JButton                    actionButton = new JButton( TraceOptionsPanel.strings[5] );
	protected JCheckBox                  enableCheckBox;
	protected ParameterTree settings;

	public GenericObjectListener getBroadcaster( )
	{
		return broadcaster;
	}

	public TraceOptionsPanel( int gap , String title , ParameterTree settings )
	{
		super( LinearLayoutWidget.Direction.Vertical , gap , title );
		try {
			// get the AppContext
			AppContext c = AppContext.getInstance( );

			// The tree is assigned before any listener is attached, so events that reach
			// saveSettings always have a tree to write into.
			this.settings = settings;

			// interface
			enableCheckBox = new JCheckBox( TraceOptionsPanel.strings[14] );
			this.addComponent( enableCheckBox , 0 );

			// Each addSimple call uses the next row index, so the label and control pairs land on
			// rows 0 to 3 and the button on row 4 beside a blank label.
			GridLayoutWidget gridWidget = this.createGridLayoutWidget( gap , 0 );
			int row = 0;
			gridWidget.addSimple( row++ , new JLabel( TraceOptionsPanel.strings[8]  ) , this.categoryCombo  );
			gridWidget.addSimple( row++ , new JLabel( TraceOptionsPanel.strings[2]  ) , this.columnCombo  );
			gridWidget.addSimple( row++ , new JLabel( TraceOptionsPanel.strings[13] ) , this.lowerField  );
			gridWidget.addSimple( row++ , new JLabel( TraceOptionsPanel.strings[10] ) , this.upperField  );
			gridWidget.addSimple( row++ , new  JLabel( " "                    ) , this.actionButton  );

			Tools_FontChanger.changeSizeOfFont( this , -2 , null , true );

			// The combos report through GenericObjectListener to handleGenericObjectListener,
			// while the fields (on Enter) and the checkbox report through ActionListener to
			// actionPerformed.
			this.categoryCombo.listener( ).addListener( this );
			this.columnCombo  .listener( ).addListener( this );

			this.lowerField.addActionListener( this );
			this.upperField.addActionListener( this );
			this.enableCheckBox.addActionListener( this );

			// build category list
			ArrayList<String> categoryList = new ArrayList<String>();
			categoryList.add( TraceOptionsPanel.strings[3]  );
			categoryList.add( TraceOptionsPanel.strings[9]  );
			categoryList.add( TraceOptionsPanel.strings[1]  );
			this.categoryCombo.setStringArray( categoryList );

			// load last selected from parameter tree
			this.categoryCombo.setPreferredSelected( this.settings.string_get( TraceOptionsPanel.strings[12] , TraceOptionsPanel.strings[3] ) );

			// set the names of columns based on category
			ArrayList<String> columnNameList;
			String category = this.categoryCombo.getSelectedString( );
			// One category takes its columns from the project's trace table and every other one
			// asks the data manager by name. handleGenericObjectListener repeats this rule, so the
			// two places must be changed together.
			if( category.equalsIgnoreCase( TraceOptionsPanel.strings[1] )) {
				columnNameList = c.getProject().traceTable().columns();
			} else {
				columnNameList = c.getDataManager().getColumnNames( category );
			}
			this.columnCombo.setStringArray( columnNameList );

			// load selected column
			this.columnCombo.setPreferredSelected(this.settings.string_get( TraceOptionsPanel.strings[15] , TraceOptionsPanel.strings[16] ) );

			// load lower and upper limits
			this.lowerField.setText( this.settings.string_get( TraceOptionsPanel.strings[4] , "" ));
			// The limits are loaded as text, while saveSettings stores them as doubles under the
			// same keys, strings[4] and strings[0].
			this.upperField.setText( this.settings.string_get( TraceOptionsPanel.strings[0] , TraceOptionsPanel.strings[6] ));

			// load checked state from settings
			this.enableCheckBox.setSelected( this.settings.bool_get( TraceOptionsPanel.strings[11] , false ) );
		} catch( Exception e ) {
			// On any failure the error is logged and construction stops here, leaving the
			// remaining widgets at their initial values.
			ExceptionMonitor.add( e );
		}
	}

	/**
	 * Only the enabled flag is written. setSelected does not fire an ActionEvent, so
	 * actionPerformed is not reached and nothing is broadcast.
	 */
	public void setChecked( boolean trueOrFalse )
	{
		try {
			this.enableCheckBox.setSelected( trueOrFalse );
			this.settings.bool_put( TraceOptionsPanel.strings[11] , this.enableCheckBox.isSelected( ) );
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}

	/**
	 * The keys here must match the ones the constructor reads, or the saved values will not be
	 * restored.
	 */
	public void saveSettings( )
	{
		try {
			this.settings.string_put( TraceOptionsPanel.strings[12] , this.categoryCombo.getSelectedString( ) );
			this.settings.string_put( TraceOptionsPanel.strings[15] , this.columnCombo.getSelectedString( ) );
			// Each limit is parsed on its own with default 0.0 and bounds of -1e20 to 1e20.
			// Nothing checks that the lower limit stays below the upper one.
			double limit = Tools_Widget.extractDouble( this.lowerField , 0.0 , -1e20 , 1e20 );
			this.settings.double_put( TraceOptionsPanel.strings[4] , limit );
			limit = Tools_Widget.extractDouble( this.upperField , 0.0 , -1e20 , 1e20 );
			this.settings.double_put( TraceOptionsPanel.strings[0] , limit );
			this.settings.bool_put( TraceOptionsPanel.strings[11] , this.enableCheckBox.isSelected( ) );
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}

	protected void saveAndNotify( )
	{
		try {
			// Saving comes first, so listeners that read the tree during the broadcast see the new
			// values. The panel is sent as the source, with no operation.
			saveSettings( );
			broadcaster.broadcast( this , null );
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		try {
			// This runs on Enter in either limit field or on a checkbox toggle.
			saveAndNotify( );
		} catch( Exception ex ) {
			ExceptionMonitor.add( ex );
		}
	}

	@Override
	public void handleGenericObjectListener( Object whoFrom , Object oper )
	{
		try {
			// get the AppContext
			AppContext c = AppContext.getInstance( );

			// the category combo has changed
			if( whoFrom == this.categoryCombo ) {

				// set the names of columns based on category
				ArrayList<String> columnNameList;
				String category = this.categoryCombo.getSelectedString();
				if( category.equalsIgnoreCase( TraceOptionsPanel.strings[1] ))
				{
					columnNameList = c.getProject().traceTable().columns();
				}
				else {
					columnNameList = c.getDataManager().getColumnNames( category );
				}
				this.columnCombo.setStringArray( columnNameList );
			}

			// save new settings so they can be obtained
			this.saveAndNotify( );
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}
	/**
	 * This table holds labels and keys shared by every instance and is filled once when the class
	 * loads.
	 */
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] strs = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			// each entry is XOR-masked with a repeating five-value key
			char[] chars = encoded[i].toCharArray();
			// Character j is XORed with the key picked by j % 5. For example, j = 5 gives 0, which
			// reuses 69, the same key as j = 0. Each result is then interned.
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 69;
						break;
					case 1:
						key = 2;
						break;
					case 2:
						key = 18;
						break;
					case 3:
						key = 83;
						break;
					default:
						key = 93;
						break;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			strs[i] = new String(chars).intern();
		}
		strings = strs;
	}
}
