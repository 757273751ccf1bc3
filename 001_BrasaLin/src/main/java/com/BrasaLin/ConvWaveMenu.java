/*
 * Adds a menu whose items all report to one action listener, which runs a batch analysis, derives
 * per-layer values for the receiver and shot tables, converts those values into a new time column,
 * or opens picking and wave dialogs. The per-layer column indices and scratch arrays are instance
 * fields shared by computeLayerVelocities and convolveTable, and each method refills them from its
 * table before use. convolveTable looks up the per-layer columns that computeLayerVelocities
 * appends. Every method passes its failures to ExceptionMonitor instead of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class ConvWaveMenu implements ActionListener
{
	protected JMenu menu=new JMenu(strings[4]);
	protected JMenuItem waveItem,picksItem,runItem,
		refreshItem,convolveItem,componentItem;
	
	/**
	 * Scratch arrays indexed by layer: index 0 is the top surface and 1..n are the layer
	 * boundaries, reused row after row.
	 */
	protected double[] elevations=new double[20];
	protected double[] times=new double[20];
	protected double[] depthDiffs=new double[20];
	protected double[] velocities=new double[20];
	protected double[] rayParams=new double[20];
	protected int[] elevIndex=new int[20];
	protected int[] dtIndex=new int[20];
	protected int[] velIndex=new int[20];
	protected int[] convIndex=new int[20];
	
	protected WaveParams waveParams;
	protected WaveDialog waveDialog=null;	
	
	public ConvWaveMenu(JMenuBar bar)
	{
		try
		{
			bar.add(menu);			
			waveItem=createItem(menu,strings[7]);
			picksItem=createItem(menu,strings[6]);
			runItem=createItem(menu,strings[1]);
			refreshItem=createItem(menu,strings[3]);
			convolveItem=createItem(menu,strings[2]);
			menu.addSeparator();			
			componentItem=createItem(menu,strings[5]);			
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	/**
	 * The item is registered with this listener so that actionPerformed can tell items apart by
	 * reference. It returns null if creation fails.
	 */
	protected JMenuItem createItem(JMenu menu,String text)
	{
		try
		{		
			JMenuItem item=new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);
			return item;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); return null; }		
	}

	protected void runAnalysis()
	{
		try
		{
			JOptionPane.showMessageDialog(null,strings[13],"",JOptionPane.INFORMATION_MESSAGE);			
			AppContext tBase=AppContext.getInstance();				
			AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();				
			CommandBatch tBatch=tBase.commandBatch();
			// Clearing the shared batch first means only this analysis runs.
			tBatch.clear();
			ConvWaveAnalysis tAnalysis=new ConvWaveAnalysis();	
			tAnalysis.enabled=true;
			tAnalysis.interactive=false;
			tAnalysis.maxDistance=200.0;
			tAnalysis.parameters.string_put(strings[9],strings[14]);
			tAnalysis.parameters.int_put(strings[12],12);
			tAnalysis.parameters.bool_put(strings[11],false);
			tAnalysis.parameters.bool_put(strings[10],false);			
			tAnalysis.display=false;
			tAnalysis.append=false;
			tAnalysis.percentage=100.0;
			tAnalysis.smoothing=true;
			tAnalysis.verbose=false;
			tAnalysis.parameters.bool_put(strings[15],false);
			tBatch.add(tAnalysis);					
			tBase.runCommandBatch();																				
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }		
	}
		
	/**
	 * Each row whose flag in the live column is false is solved one layer at a time. For layer j,
	 * the time explained by the layers above is subtracted from the layer's delay time, which is
	 * converted from ms to s. The result is floored at 1e-3 and the value d*v/sqrt(d²+v²t²) is
	 * stored. For example, d=10, v=2000 and t=0.005 give sqrt(100+100)=14.142, so the value is
	 * 20000/14.142, about 1414.2.
	 */
	protected void computeLayerVelocities(Table_Abstract pTable)
	{		
		try
		{
			AppContext tBase=AppContext.getInstance();
			int tLayers=AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();
			final String tLiveColumn=strings[16];
			
			velIndex[0]=pTable.column_indexOfColumn(Pecos.getColNameVel(0));
			elevIndex[0]=pTable.column_indexOfColumn(Pecos.getColNameElev(0));
					
			// Delay-time columns exist only for boundaries 1..n, so dtIndex[0] is never filled.
			for(int i=1;i<=tLayers;i++)
			{
				velIndex[i]=pTable.column_indexOfColumn(Pecos.getColNameVel(i));			
				elevIndex[i]=pTable.column_indexOfColumn(Pecos.getColNameElev(i));
				dtIndex[i]=pTable.column_indexOfColumn(Pecos.getConvWave_DT(i));			
			}
			
			for(int i=0;i<tLayers;i++)
			{
				// Each output column is also registered with the column writer so that the final
				// loop can persist it.
				convIndex[i]=pTable.column_append(Pecos.getConvWave_Vel(i),DataType.Double);
				tBase.getColumnWriter().addColumn(pTable.name(),Pecos.getConvWave_Vel(i),DataType.Double);
			}
				
			int tLiveIndex=pTable.column_indexOfColumn(tLiveColumn);
			int tXIndex=pTable.column_indexOfColumn(strings[17]);
			int tYIndex=pTable.column_indexOfColumn(strings[18]);
			double tRayParam,tVel;
	 			
			for(int i=0;i<pTable.row_count();i++)
			{					
				if(!pTable.getBool(i,tLiveIndex))
				{
					elevations[0]=pTable.getDouble(i,elevIndex[0]);			
					velocities[0]=pTable.getDouble(i,velIndex[0]);
	
					for(int j=1;j<=tLayers;j++)
					{
						elevations[j]=pTable.getDouble(i,elevIndex[j]);
						times[j]=0.001*pTable.getDouble(i,dtIndex[j]);
						velocities[j]=pTable.getDouble(i,velIndex[j]);				
						// depthDiffs[j-1] is the thickness between boundaries j-1 and j, and it is
						// positive when elevation falls with depth.
						depthDiffs[j-1]=elevations[j-1]-elevations[j];
					}
				
					for(int j=0;j<tLayers;j++)
					{
						tVel=velocities[j+1];							
						double tSum=0;
										
						// The sum uses rayParams of shallower layers from this same row, so j must
						// ascend. For j=0 the sum is empty.
						for(int k=0;k<=j-1;k++)
							tSum+=depthDiffs[k]*Math.sqrt(tVel*tVel-
								rayParams[k]*rayParams[k])/
								(tVel*rayParams[k]);												
						// The floor keeps the square root's argument positive when the shallower
						// layers already account for the whole delay.
						double tMax=Math.max(1e-3,times[j+1]-tSum);
						tRayParam=depthDiffs[j]*tVel/Math.sqrt(depthDiffs[j]*
							depthDiffs[j]+tVel*tVel*tMax*tMax);						
						rayParams[j]=tRayParam;
					}	
					for(int j=0;j<tLayers;j++)
						pTable.putDouble(i,convIndex[j],rayParams[j]);
				}
			}

			// flagged rows take a distance-weighted average of the unflagged rows
			for(int i=0;i<pTable.row_count();i++)
			{
				if(pTable.getBool(i,tLiveIndex))
				{
					double tSX=pTable.getDouble(i,tXIndex);
					double tSY=pTable.getDouble(i,tYIndex);
					// The weight is 100/(100+r²): 1 at r=0 and 0.5 at r=10. This pass reads values
					// the first pass wrote, so it must come second.
					final double tWindow2=100.0;
					
					for(int j=0;j<tLayers;j++)
					{
						// Starting tNorm at 1e-20 gives 0 instead of dividing by zero when no
						// unflagged rows exist.
						double tSum=0,tNorm=1e-20;
						
						for(int k=0;k<pTable.row_count();k++)
						{
							if(!pTable.getBool(k,tLiveIndex))
							{
								double dx=tSX-pTable.getDouble(k,tXIndex);
								double dy=tSY-pTable.getDouble(k,tYIndex);
								double tW=tWindow2/(tWindow2+dx*dx+dy*dy);
								tSum+=tW*pTable.getDouble(k,convIndex[j]);
								tNorm+=tW;
							}
						}									
						pTable.putDouble(i,convIndex[j],tSum/tNorm);
					}
				}
			}
			// Writing happens only after both passes, so flagged rows are saved with their
			// averaged values.
			for(int i=0;i<tLayers;i++)
			{
				tBase.getColumnWriter().writeColumn(pTable,Pecos.getConvWave_Vel(i));
			}				
						
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	protected void processTables()
	{		
		try
		{
			JOptionPane.showMessageDialog(null,strings[8],"",JOptionPane.INFORMATION_MESSAGE);			
			AppContext tBase=AppContext.getInstance();				
			AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();	

			computeLayerVelocities(tBase.receiverTable());
			computeLayerVelocities(tBase.shotTable());						
			}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
	
	protected void reset()
	{
	}
	
	/**
	 * For each row, 1000*thickness/value is summed over the layers. The stored result is
	 * 1000*(datum−base elevation)/replacement velocity minus that sum. For example, datum 100,
	 * base 80 and velocity 2000 give 10, and one layer 20 thick with value 1000 gives 20, so the
	 * result is −10.
	 */
	protected void convolveTable(Table_Abstract pTable)
	{		
		try
		{
			AppContext tBase=AppContext.getInstance();

			final String tWaveName=waveParams.waveName();
			double tReplacementVelocity=waveParams.replacementVelocity();
			double tDatumElevation=waveParams.datumElevation();
			
			int tLayers=AppContext.getDelayTimeCalculator().getGridLookup().getLayerCount();

			velIndex[0]=pTable.column_indexOfColumn(Pecos.getColNameVel(0));
			elevIndex[0]=pTable.column_indexOfColumn(Pecos.getColNameElev(0));
					
			for(int i=1;i<=tLayers;i++)
			{
				velIndex[i]=pTable.column_indexOfColumn(Pecos.getColNameVel(i));			
				elevIndex[i]=pTable.column_indexOfColumn(Pecos.getColNameElev(i));
				dtIndex[i]=pTable.column_indexOfColumn(Pecos.getConvWave_DT(i));			
			}
			
			for(int i=0;i<tLayers;i++)
				convIndex[i]=pTable.column_indexOfColumn(Pecos.getConvWave_Vel(i));
				
			int tConvIndex=pTable.column_append(tWaveName,DataType.Double);
				
			for(int i=0;i<pTable.row_count();i++)
			{					
				double tConvTime=0;
										
					for(int j=0;j<tLayers;j++)
						tConvTime+=1000.0*
							(pTable.getDouble(i,elevIndex[j])-
							pTable.getDouble(i,elevIndex[j+1]))/
							pTable.getDouble(i,convIndex[j]);
					pTable.putDouble(i,tConvIndex,
						1000.0*(tDatumElevation-pTable.getDouble(i,elevIndex[tLayers]))/
						tReplacementVelocity-tConvTime);
			}	
			tBase.getColumnWriter().addColumn(pTable.name(),tWaveName,DataType.Double);
			tBase.getColumnWriter().writeColumn(pTable,tWaveName);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }			
	}

	/**
	 * New parameters are gathered on every call, and no table is touched unless they are accepted.
	 * The refresh runs once, after both tables are written.
	 */
	protected void convolveAll()
	{		
		try
		{
			waveParams=new WaveParams();
			if(!waveParams.accepted) return;			
			AppContext tBase=AppContext.getInstance();	
			convolveTable(tBase.receiverTable());
			convolveTable(tBase.shotTable());												
			tBase.refresh();
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }		
	}

	public static int flag;

	private static final String[] strings;
	static
	{
		String[] str={"","","","","","","","","","",
			"","","","","","","","",""};
		decompress(str);
		strings=str;
	}

	/**
	 * Each character is XORed with a key chosen by its position modulo five, and the result is
	 * interned.
	 */
	private static void decompress(String[] str)
	{
		for(int si=0;si<str.length;si++)
		{
			char[] cs=str[si].toCharArray();
			for(int i=0;i<cs.length;i++)
			{
				int tKey;
				switch(i%5)
				{
					case 0: tKey=87; break;
					case 1: tKey=41; break;
					case 2: tKey=71; break;
					case 3: tKey=31; break;
					default: tKey=45; break;
				}
				cs[i]=(char)(cs[i]^tKey);
			}
			str[si]=new String(cs).intern();
		}
	}

	/**
	 * Dispatch compares the event source with the stored item references. The wave dialog is
	 * created on first use and then reused.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			IComponentManager componentManager=SharedApplicationData.singleton().getComponentManager();
			
			if(e.getSource()==componentItem)
				componentManager.showComponent(ComponentView.class.getName(),strings[0],strings[0],true);		
			else if(e.getSource()==convolveItem) convolveAll();
			else if(e.getSource()==refreshItem) processTables();
			else if(e.getSource()==runItem) runAnalysis();
			else if(e.getSource()==picksItem) new ImageHost(PickMode.Picks,true);
			else if(e.getSource()==waveItem)
			{
				if(waveDialog==null)
				{
					waveDialog=new WaveDialog(false);
				}
				waveDialog.showDialog();
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}	
}
