/*
 * Groups the Swing pieces of one ensemble display and keeps them in step. The constructor creates
 * the status line, scale, legend, title label, layers, range and the summary, detail and info
 * panels, but leaves headerView, footerView and controls for other code to assign. setEnsemble
 * stores the ensemble and passes it to the legend, scale, summary and detail views. hideAll and
 * setPanelsVisible switch the surrounding panels on or off as a group.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class EnsembleView
       {private static final String[] strings=buildStrings();
    public HeaderView headerView;
    public StatusLine statusLine;
    public RangeScrollBar footerView;
    public ViewTransform controls;
    public TraceNumberScale scaleView;
    public HeaderRangeLegend legendView;
    public JLabel titleLabel;
    public JComponent contentView;
    public ViewLayers settings;
    public HeaderType headerType;
    public String titleText;
    public String tooltipText;
    public int width;
    public int height;
    public int count;
    
    public SummaryView summaryView;
    public DetailView detailView;
    public InfoPanel infoView;

    protected Ensemble ensemble;
    public Range_Double range;

    /**
     * width, height and count start at zero and contentView at null. headerView and footerView
     * must be assigned before hideAll or setPanelsVisible runs, since both call methods on them
     * directly and a null field would throw a NullPointerException.
     */
    public EnsembleView()
        {super(); 
    
        statusLine = new StatusLine();
        scaleView = new TraceNumberScale();
        legendView = new HeaderRangeLegend();
        titleLabel = new JLabel(strings[2], SwingConstants.CENTER);
        contentView=null;
        settings = new ViewLayers();
        headerType=HeaderType.TraceHeader;
        titleText= strings[1];
        tooltipText=strings[0];
        width=0;
        height=0;
        count=0;
        
        summaryView=new SummaryView();
        detailView=new DetailView();
        infoView=new InfoPanel();
        range=new Range_Double();
        
        }
    
    
    /**
     * Fills three slots in one loop. Each pass XORs every char of xstring with one of five key
     * chars, chosen by pos%5, interns the result and stores it in the slot picked by xstringpos,
     * which steps -1, 0, 1. The third pass returns the array directly.
     */
    static private String[] buildStrings()
    {
    String[] s = new String[3];
    String xstring="";
     int xstringpos=-1;
do {
   char[] charray = xstring.toCharArray();
    int len =charray.length;
    for (int pos = 0; pos < len; pos++) 
        {
        switch (pos%5)
        {case 0:
          charray[pos] = (char) (charray[pos] ^ 'E') ;
          break;
          case 1:
          charray[pos] = (char) (charray[pos] ^ 'p') ;
          break;
          case 2:
          charray[pos] = (char) (charray[pos] ^ '`') ;
          break;
          case 3:
          charray[pos] = (char) (charray[pos] ^ 'B') ;
          break;
          case 4:
          charray[pos] = (char) (charray[pos] ^ 'k') ;
          break;  
        }
           
    }
     String dString= (new String(charray)).intern();
     
     switch (xstringpos)//set string
     {case -1:
        s[0] = dString;
        xstringpos=0;
        xstring="";     
        break;
     case 0:
        s[1] = dString;
        xstringpos=1;
        xstring="";     
         break;
     case 1:
          s[2] = dString;
         return s;  
        
    }   
}while (xstringpos!=2);

return s;
        
    }




    /**
     * The field is set first, then each child view in turn. An exception is passed to
     * ExceptionMonitor instead of being thrown, so views updated before the failure hold the new
     * ensemble while later ones keep the old one.
     */
    public void setEnsemble(Ensemble e)
        {try{
        ensemble = e;
        legendView.setEnsemble(e);
        scaleView.setEnsemble(e);
        summaryView.setEnsemble(e);
        detailView.setEnsemble(e);
        }
    catch(Exception ex){ExceptionMonitor.add(ex);}}

    public Ensemble getEnsemble()
        {return ensemble;}

        
    public void hideAll()
        {headerView.setVisible(false);
        titleLabel.setVisible(false);
        legendView.setVisible(false);
        scaleView.setVisible(false);
        footerView.setVisible(false);
        statusLine.setVisible(false);
        }
         
    /**
     * isRegular gates every panel, and header and footer follow it alone. The scale also needs
     * showVerticalScale and at least one level: with isRegular and showVerticalScale both true,
     * showCbLevels 0 hides the scale and showCbLevels 1 shows it.
     */
    public void setPanelsVisible(boolean isRegular, int showCbLevels, boolean showVerticalScale, boolean showLegend, boolean showStatsBar, boolean showTitle)    
        {headerView.setVisible(isRegular);
        titleLabel.setVisible(showTitle&&isRegular);
        legendView.setVisible(showLegend&&isRegular);
        scaleView.setVisible((showVerticalScale &&(showCbLevels>=1))&&isRegular);
        footerView.setVisible(isRegular);
        statusLine.setVisible(showStatsBar &&isRegular);
        }

    
    }
