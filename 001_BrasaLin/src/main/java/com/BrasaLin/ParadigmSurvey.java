/*
 * Holds one named survey entry on top of SegyDictionaryOwner, with an index, an optional survey
 * and echo, an index array and a SurveyModel. The constructor blanks the name and description and
 * sets index to -1. It also builds the model from a class-wide literal with the flag true.
 */
package com.BrasaLin;

import com.BrasaLin.Echos.Echo;
import com.BrasaLin.Echos.XtParadigmSurvey;

public class ParadigmSurvey
    extends SegyDictionaryOwner
        {public String name;
        public String description;
        public int index;
        public XtParadigmSurvey  survey;
        public SurveyModel model;
        public Echo echo;
        
        public int[] indices;
        
        /**
         * Computed once at class load and shared by the SurveyModel of every instance.
         */
        private static final String literal=buildString();
        /**
         * Static, so one flag is shared by all instances.
         */
        public static boolean enabled;

        public ParadigmSurvey()
            {super();
            name="";
            description="";
            index=-1;
            survey=null;
            model=new SurveyModel(literal,true);
            indices=null;
            }

    /**
     * XORs each char with one of five key chars chosen by pos%5 and interns the result.
     */
    static private String buildString()
    {
      String scramble="";

 char[] charray = scramble.toCharArray();
    int len =charray.length;
    for (int pos = 0; pos < len; pos++) 
        {
        switch (pos%5)
        {case 0:
          charray[pos] = (char) (charray[pos] ^ 'f') ;
          break;
          case 1:
          charray[pos] = (char) (charray[pos] ^ '{') ;
          break;
          case 2:
          charray[pos] = (char) (charray[pos] ^ '!') ;
          break;
          case 3:
          charray[pos] = (char) (charray[pos] ^ 'l') ;
          break;
          case 4:
          charray[pos] = (char) (charray[pos] ^ '\n') ;
          break;  
        }
           
    }
     return (new String(charray)).intern();
    }

        }
