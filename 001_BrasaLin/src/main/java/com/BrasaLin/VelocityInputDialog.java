/*
 * Shows a modal dialog with one row per velocity layer, each holding a label, a text field and a
 * set button, plus a close button. Pressing a row's button parses that field, fills the matching
 * velocity column with the value, writes the column to the shot table, refreshes the view and logs
 * the change in the project history. The dialog shows itself from its constructor and stays until
 * closed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class VelocityInputDialog extends JDialog implements ActionListener, GenericObjectListener.Listener
{
	protected JButton closeButton = new JButton(VelocityInputDialog.strings[0]);
	/**
	 * rowButtons and rowFields are parallel lists. Index i in one pairs with index i in the other
	 * and appears on screen as row i + 1.
	 */
	protected ArrayList<JButton> rowButtons = new ArrayList<JButton>();
	protected ArrayList<JTextField> rowFields = new ArrayList<JTextField>();


	public void handleGenericObjectListener( Object whoFrom, Object oper )
	{
	}


	public VelocityInputDialog( )
	{
		try {
			// normal frame
			getContentPane( ).setLayout( new BorderLayout( ) );

			// get the AppContext
			AppContext c = AppContext.getInstance( );

			// number of velocity rows
			int n = AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();

			// build the upper panel
			GridLayoutWidget gridLayoutWidget = new GridLayoutWidget( 3 );
			for( int i = 0; i < n; i++ )
			{
				// inputs
				String labelString = String.format( VelocityInputDialog.strings[3] , Integer.valueOf( i + 1 ) );
				JTextField theField  = new JTextField( VelocityInputDialog.strings[2] );
				JButton    theButton = new JButton( VelocityInputDialog.strings[4] );
				theButton.addActionListener( this );

				rowButtons.add( theButton );
				rowFields .add( theField  );

				// add to form
				gridLayoutWidget.addComponent( new JLabel( labelString ) , i , 0 , 1.0 , 0.0 );
				gridLayoutWidget.addComponent( theField                    , i , 1 , 1.0 , 2.0 );
				gridLayoutWidget.addComponent( theButton                   , i , 2 , 1.0 , 0.0 );
			}

			// the close button
			LinearLayoutWidget lowerPanel = new LinearLayoutWidget( LinearLayoutWidget.Direction.Horizontal , 3 , null );
			// Equal stretches on both sides center the close button.
			lowerPanel.addStretch( 10 );
			lowerPanel.addComponent( closeButton , 0 );
			lowerPanel.addStretch( 10 );
			closeButton.addActionListener( this );

			// add to dialog
			getContentPane( ).add( gridLayoutWidget , VelocityInputDialog.strings[1] );
			getContentPane( ).add( lowerPanel , VelocityInputDialog.strings[5] );

			// nuances
			setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
			setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

			// set the window size
			pack( );
			// The packed width grows by 100 pixels, giving the fields extra room.
			setSize( getSize( ).width + 100 , getSize( ).height );
			setTitle( VelocityInputDialog.strings[6] );

			// show the dialog
			setLocationRelativeTo( null );
			setVisible( true );
			// This runs only after the modal dialog has been closed.
			requestFocus( );
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}


	@Override
	public void actionPerformed( ActionEvent event )
	{
		try {
			// get the AppContext
			AppContext c = AppContext.getInstance( );

			// find the row whose button was pressed
			for( int i = 0; i < rowButtons.size( ); i++ )
			{
				Object source = event.getSource( );
				// Matching is by identity against each row button. The loop does not break, but at
				// most one button can match.
				if( source == rowButtons.get( i ) )
				{
					// read the velocity
					source = rowFields  .get( i );
					// The value is parsed with default 2000.0 and bounds of 10.0 to 50000.0.
					double vel = Tools_Widget.extractDouble( (JTextField)source , 2000.0 , 10.0 , 50000.0 );

					// column name for this row
					String strPostName = Pecos.getColNameVel( i + 1 );

					// set the column to the velocity in both station tables
					c.ensureColumn( strPostName , vel );
					c.resetColumn( strPostName , vel );
					c.getColumnWriter( ).writeColumn( c.shotTable( ) , strPostName );
					c.refresh( );

					// log it
					History history = c.getProject().getHistory( );
					// Each change adds a timed header entry, then a line of the column name, a
					// separator and the value.
					history.addWithTime( VelocityInputDialog.strings[7] );
					history.add( strPostName + VelocityInputDialog.strings[10] + Double.toString( vel ) );
				}
			}

			// close up
			if( event.getSource( ) == closeButton ) {
				dispose( );
			}
		} catch( Exception e ) {
			ExceptionMonitor.add( e );
		}
	}
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] strs = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			// each entry is XOR-masked with a repeating five-value key
			char[] chars = encoded[i].toCharArray();
			// This uses the same per-character scheme as TraceOptionsPanel, but with its own five
			// keys chosen by j % 5.
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 69;
						break;
					case 1:
						key = 17;
						break;
					case 2:
						key = 80;
						break;
					case 3:
						key = 25;
						break;
					default:
						key = 21;
						break;
				}
				chars[j] = (char)(chars[j] ^ key);
			}
			strs[i] = new String(chars).intern();
		}
		strings = strs;
	}
}
