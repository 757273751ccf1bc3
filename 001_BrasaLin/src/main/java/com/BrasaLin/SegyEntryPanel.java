/*
 * Lays out a vertical form for one key of the Segy_Dictionary held by a SegyDictionaryOwner, and
 * later binds the form's rows to that dictionary's entries. The constructor builds three sections:
 * a header grid holding headerRow, an entry grid holding rowTrace and rowSample, and a value grid
 * with one six-cell line for each field in rows. initialize forwards to every row, while dispose
 * binds each row to an entry under dictionaryKey and creates any entry that is missing. Each
 * decoded text labels a row in the grid and also names that row's entry in the dictionary.
 * Failures anywhere are passed to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;
import com.SoldeBex.Tools.Tools_FontChanger;
import com.SoldeBex.Windows.Shared.GridLayoutWidget;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SegyEntryPanel extends LinearLayoutWidget implements ComponentLifecycle, GenericObjectListener.Listener
{
	   private static final String[] strings;

	   //Encoded text table, decoded once when the class is loaded

	   static
	   {
		   String[] encoded={"","","","","","","","","","","","","","","",""};
		   strings=new String[encoded.length];
		   for(int index=0; index < encoded.length; index++) strings[index]=decode(encoded[index]);
	   }

	   /**
	    * XORs each character with one of five fixed keys chosen by position modulo 5, then interns
	    * the result.
	    */
	   private static String decode(String text)
	   {
		   char[] chars=text.toCharArray();
		   for(int index=0; index < chars.length; index++)
		   {
			   int key;
			   switch(index%5)
			   {
			     case 0: key=67; break;
			     case 1: key=107; break;
			     case 2: key=29; break;
			     case 3: key=95; break;
			     default: key=17; break;
			   }
			   chars[index]=(char)(chars[index]^key);
		   }
		   return new String(chars).intern();
	   }

	   protected EntryRow  rowTrace=new EntryRow(this);
	   protected EntryRow  rowSample=new EntryRow(this);
	   protected EntryRow  headerRow=new EntryRow(this);
	   /**
	    * All entry lookups in dispose use this key, combined with each row's name.
	    */
	   protected String dictionaryKey; 
	   protected SegyDictionaryOwner context;
	   
	   /**
	    * The label text passed here is also the entry name used in dispose, so changing it changes
	    * which dictionary entry the field binds to.
	    */
	   protected EntryField                     entryA=new EntryField(this,strings[1]);
	   protected EntryField                     entryB=new EntryField(this,strings[0]);
	   protected EntryField                     validEntry=new EntryField(this,strings[3]);
	   /**
	    * The list order sets both the order of lines in the value grid and the order of initialize
	    * calls.
	    */
	   protected ArrayList<EntryField>          rows=new ArrayList<>();
	   protected JLabel                         spacerLabel=new JLabel(" ");
	   
	   public SegyEntryPanel(String key,SegyDictionaryOwner contextArg)
	   {
	      // Vertical direction, with a spacing argument of 3.
	      super(Direction.Vertical,3,null);
	      try
	      {
	    	//Cache the context and Dictionary key
	    	  
	    	context=contextArg;
	    	dictionaryKey=key;
	    	
	    	//Get Dictionary Reference
	    	
	    	Segy_Dictionary dictionary=context.dictionary;
	    
	    	//Create the header row section
	    	
	    	  JLabel header=new JLabel(strings[9]);
	    	  header.setBorder(BorderFactory.createRaisedBevelBorder());
	    	  addComponent(header,0);
	    	  GridLayoutWidget grid=this.createGridLayoutWidget(0,strings[4],0);
	    	  // Row 0 of each grid holds column headings, so data lines start at row 1; column 0
	    	  // holds the line's label.
	    	  int row=0;
	    	        grid.addComponent(new JLabel(strings[8]),row,1, 1.0,8.0);
				    grid.addComponent(new JLabel(strings[6]),row,2,1.0,8.0);
				    grid.addComponent(new JLabel(strings[12]),row,3,1.0,8.0);
				    grid.addComponent(new JLabel(strings[11]),row,4,1.0,8.0);
				    row++;
	    	        // The text that labels this line is the entry name headerRow binds to in
	    	        // dispose; strings[5] and strings[2] play the same role for rowTrace and
	    	        // rowSample below.
	    	        grid.addComponent(new JLabel(strings[4]),row,0,1.0,1.0);
	    	        grid.addComponent(headerRow.cell1,row, 1, 1.0,8.0);
	    	        grid.addComponent(headerRow.cell2,row, 2, 1.0,8.0);
	    	        grid.addComponent(headerRow.cell3,row, 3, 1.0,8.0);
	    	        grid.addComponent(headerRow.cell4,row, 4, 1.0,8.0);

	        //Create the entry row section

	          grid=this.createGridLayoutWidget(0,strings[10],0);
	          row=0;
	                grid.addComponent(new JLabel(strings[8]),row,1, 1.0,8.0);
  				    grid.addComponent(new JLabel(strings[6]),row,2,1.0,8.0);
  				    grid.addComponent(new JLabel(strings[12]),row,3,1.0,8.0);
  				    grid.addComponent(new JLabel(strings[11]),row,4,1.0,8.0);
  				    row++;
	    	        grid.addComponent(new JLabel(strings[5]),row, 0, 1.0,1.0);
	    	        grid.addComponent(rowTrace.cell1,row, 1, 1.0,8.0);
	    	        grid.addComponent(rowTrace.cell2,row, 2, 1.0,8.0);
	    	        grid.addComponent(rowTrace.cell3,row, 3, 1.0,8.0);
	    	        grid.addComponent(rowTrace.cell4,row, 4, 1.0,8.0);
	    	        row++;
	    	        grid.addComponent(new JLabel(strings[2]),row,0,1.0,1.0);
		    	  	grid.addComponent(rowSample.cell1,row, 1, 1.0,8.0);
		    	  	grid.addComponent(rowSample.cell2,row, 2, 1.0,8.0);
		    	  	grid.addComponent(rowSample.cell3,row, 3, 1.0,8.0);
		    	  	grid.addComponent(rowSample.cell4,row, 4, 1.0,8.0);

	              // Adding entryB before entryA puts it first in the value grid.
	              rows.add(entryB);
	              rows.add(entryA);
	              rows.add(validEntry);
	              
	    		//Section Gap

				    createGapLabel(30);
				    
	    		//Section label
				    
	    		   JLabel value=new JLabel(strings[14]);
	    		   value.setBorder(BorderFactory.createRaisedBevelBorder());
	    		   addComponent(value,0);

	    	  	  grid=this.createGridLayoutWidget(0,strings[15],0);
	    	  	  row=0;
	    	  		// This grid has two more heading columns than the others, matching cell5 and
	    	  		// cell6 of EntryField.
	    	  		grid.addComponent(new JLabel(strings[8]),row,1, 1.0,8.0);
	  				grid.addComponent(new JLabel(strings[6]),row,2,1.0,8.0);
	  				grid.addComponent(new JLabel(strings[12]),row,3,1.0,8.0);
	  				grid.addComponent(new JLabel(strings[11]),row,4,1.0,8.0);
	  				grid.addComponent(new JLabel(strings[7]),row,5,1.0,8.0);
	  				grid.addComponent(new JLabel(strings[13]),row,6, 1.0,8.0);
	  				row++;
	  				
	  			for(EntryField row2: rows)
	  			{
		    	  	grid.addComponent(new JLabel(row2.label),row,0, 1.0,8.0);
			    	grid.addComponent(row2.cell1,row,1, 1.0,8.0);
			    	grid.addComponent(row2.cell2,row,2, 1.0,8.0);
			    	grid.addComponent(row2.cell3,row,3, 1.0,8.0);
		    	  	grid.addComponent(row2.cell4,row, 4, 1.0,8.0);
		    	  	grid.addComponent(row2.cell5,row, 5, 1.0,8.0);
		    	  	grid.addComponent(row2.cell6,row, 6, 1.0,8.0);
		    	  	row++;
	  			}

	    			// Runs after every section has been added, followed by a stretch weight of 10.
	    			addComponent(spacerLabel,0);
	    
	    	//Add minimal expandable space at the end
				    
	    			addStretch(10);
	    			
	    	//Change the Font Size
	    			
	    	Tools_FontChanger.changeSizeOfFont(this,-2,null,true);

	      } catch (Exception e){ ExceptionMonitor.add(e); }
	   }
	   
	   public void handleGenericObjectListener(Object listened,Object changeEventArg)
	   {
		  try
		  {
	         // isReady always returns true in this class, so notifications change nothing here.
	         isReady();
		  } catch (Exception e){ ExceptionMonitor.add(e); }
	   }
	   
	   @Override
	   public void refresh(){}
	   @Override
	   public GenericObjectListener getListener(){ return null; }
	   @Override
	   public boolean isReady(){ return true; }
	   
	   @Override
	   public void initialize()
	   {
	      try
	      {
	        //Call the initialize method on the panel children
		      
		    headerRow.initialize();
		    // Every row is initialized, and a failure on one row skips the rows after it.
		    rowTrace.initialize();
		    rowSample.initialize();
		    for(EntryField row: rows)  row.initialize();
		    
	      } catch (Exception e){ ExceptionMonitor.add(e); }
	   }
	   
	   @Override
	   public void dispose()
	   {
	      try
	      {
	    	  isReady();
	    	  // A null context throws here, the exception is caught, and no row gets bound.
	    	  Segy_Dictionary dictionary=context.dictionary;
	  		  entryB.bind(dictionary.getEntry_Create(dictionaryKey,strings[0]));
	  		  entryA.bind(dictionary.getEntry_Create(dictionaryKey,strings[1]));
		      // An existing valid entry is reused as it is. Otherwise a new Int entry is added,
		      // marked not valid, given a default of 1.0, and only then bound, so the field sees
		      // those settings.
		      if (dictionary.hasEntry(dictionaryKey,strings[3])==true)
		      {
		  		  validEntry.bind(dictionary.getEntry(dictionaryKey,strings[3]));
		      } else 
		      {
		    	   Segy_Dictionary.Entry entry=dictionary.addEntry(dictionaryKey,strings[3],DataType.Int,DataType.Int,1,Segy_Dictionary.Modification.None,1);
		    	   entry.Valid=false;
		    	   entry.DefaultValue=1.0;
		    	   validEntry.bind(entry);
		      }
	  	 	  // getEntry_Create is used for every other row, so a missing entry never stops the
	  	 	  // binding.
	  	 	  headerRow.bind(dictionary.getEntry_Create(dictionaryKey,strings[4]));
	  		  rowTrace.bind(dictionary.getEntry_Create(dictionaryKey,strings[5]));
	  		  rowSample.bind(dictionary.getEntry_Create(dictionaryKey,strings[2]));
	    	  
	      } catch (Exception e){ ExceptionMonitor.add(e); }
	   }
}
