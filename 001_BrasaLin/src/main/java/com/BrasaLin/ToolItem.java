/*
 * Holds the state of one entry belonging to a ToolWindow: the owning window, fixed at
 * construction, a tree root, an enabled flag, an optional Swing component, text fields and a data
 * handle. The protected constructor starts it disabled with no component, at TreeNode.Root, with
 * title taken from a string built at class load. toString returns title, so anything that displays
 * the entry through toString shows its title.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ToolItem
        {private static final String strings=buildStrings();
        protected ToolItem(ToolWindow container) 
            {super();
            parent=container;
            root=TreeNode.Root;
            enabled=false;
            component=null;
            tooltip="";
            title=strings;
            description="";
            }

        public TreeNode root;

        /**
         * final, so an item stays bound to the window it was created with.
         */
        final ToolWindow parent;

        public boolean enabled;

        public JComponent component;

        public String tooltip;

        public String title;

        public String description;
        
        /**
         * Not set by the constructor, so it stays null until other code assigns it.
         */
        public DataHandle dataHandle;
        
        @Override 
        public String toString()
            {return title;}
    

    /**
     * XORs each char with one of five key chars chosen by pos%5 and interns the result; it runs
     * once, when strings is initialised.
     */
    static private String buildStrings()
    {
      String scramble="";

     
 char[] charray = scramble.toCharArray();
    int len =charray.length;
    for (int pos = 0; pos < len; pos++) 
        {
        switch (pos%5)
        {case 0:
          charray[pos] = (char) (charray[pos] ^ '^') ;
          break;
          case 1:
          charray[pos] = (char) (charray[pos] ^ 'N') ;
          break;
          case 2:
          charray[pos] = (char) (charray[pos] ^ 0xe) ;
          break;
          case 3:
          charray[pos] = (char) (charray[pos] ^ 'q') ;
          break;
          case 4:
          charray[pos] = (char) (charray[pos] ^ '9') ;
          break;  
        }
           
    }
     return (new String(charray)).intern();
    
    }

    


        }
