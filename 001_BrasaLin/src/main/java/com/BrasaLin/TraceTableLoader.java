/*
 * Runs as a worker task that imports a comma-separated file from the project's data subdirectory
 * into a TraceTable stored under an output subdirectory. The header line sets each column's name
 * and type. Data lines are stored as strings in an in-memory table that is flushed to the
 * TraceTable in blocks. The import is bracketed by AppContext.beginReload and endReload, and a
 * TraceTableReloaded message is broadcast on success. Paths, names, suffixes and messages come
 * from a fifteen-entry string table built in the static initializer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

///////////////////////////////////////////////////////////////////////////////////
/// \class TraceTableLoader
///
/// \brief Loads a TraceTable from a csv
///////////////////////////////////////////////////////////////////////////////////
public class TraceTableLoader extends AbstractWorkerTask
{

private static final String[] strings;
static
{
// Each pass XORs the accumulator with five key chars in rotation and stores the result at offset.
// The states walk offset from 0 up to 14, and state 13 ends the loop after the last entry.
String[] decoded = new String[15];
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
			ca[keyIndex] ^= '}';
			break;
		}
		case 1: {
			ca[keyIndex] ^= ')';
			break;
		}
		case 2: {
			ca[keyIndex] ^= ')';
			break;
		}
		case 3: {
			ca[keyIndex] ^= 'V';
			break;
		}
		default: {
			ca[keyIndex] ^= '^';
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
		string = decoded;
		offset = 3;
		accumulator = "";
		state = 2;
		continue;
	}
	case 2: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 4;
		accumulator = "";
		state = 3;
		continue;
	}
	case 3: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 5;
		accumulator = "";
		state = 4;
		continue;
	}
	case 4: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 6;
		accumulator = "";
		state = 5;
		continue;
	}
	case 5: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 7;
		accumulator = "";
		state = 6;
		continue;
	}
	case 6: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 8;
		accumulator = "";
		state = 7;
		continue;
	}
	case 7: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 9;
		accumulator = "";
		state = 8;
		continue;
	}
	case 8: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 10;
		accumulator = "";
		state = 9;
		continue;
	}
	case 9: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 11;
		accumulator = "";
		state = 10;
		continue;
	}
	case 10: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 12;
		accumulator = "";
		state = 11;
		continue;
	}
	case 11: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 13;
		accumulator = "";
		state = 12;
		continue;
	}
	case 12: {
		string[offset] = decodedStr;
		string = decoded;
		offset = 14;
		accumulator = "";
		state = 13;
		continue;
	}
	case 13: {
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

/**
 * Marks the task as started but not finished, with priority 512; run performs the import.
 */
public TraceTableLoader() {        
    started = true;
    name = strings[0];
    finished = false;
    priority = 512;
  }
  
  
  @Override
  protected void onReadComplete() {
  }
 
    
  @Override
  public boolean run(IProgressMonitor monitor) {
    boolean rc = true;
    BufferedReader reader = null;
    boolean reloading = false;
    
    try {
      // The file name comes from the task parameters. The full path is the data subdirectory, then
      // the name, then the suffix in strings[5].
      String filename = parameters.string_get(strings[3], strings[8]);
      AppContext dc = AppContext.getInstance();
      String datadir = Tools_FileSystem.confirmSubDirectoryExists(dc.projectPath(), strings[7]);
      String filepath = datadir + "";
      filepath += filename;
      filepath += strings[5];

      // A missing file fails before beginReload is called, so no reload is left open.
      if (!Tools_FileSystem.exists_file(filepath)) {
        failureReason = strings[11];
        return false;
      }
      monitor.setMessage_Level1(strings[6]);
      
      reader = new BufferedReader(new FileReader(filepath));
      
      String line = reader.readLine();
      
      // An empty file yields no header line. In that case the file is closed, an error dialog is
      // shown, and the task fails without starting a reload.
      if (line != null) {
        String outputpath = dc.projectPath();
        outputpath += "";
        outputpath += strings[14];
      
        String outdir = outputpath;
        // reloading records that beginReload ran, so the catch block calls endReload only in that
        // case to balance it.
        dc.beginReload();
        reloading = true;
        
        // clear out any existing output directory
        Tools_FileSystem.deletePathIfExists(outdir);
        
        String outputdir = Tools_FileSystem.confirmSubDirectoryExists(dc.projectPath(), strings[14]);
        
        Table_Abstract memtable = new Table_Memory();
        memtable.setName(strings[8]);
        
        
        // read column headers
        ArrayList<String> hdrs = Tools_Strings.tokenizer_comma(line, true);
        DataType[] coltypes = new DataType[hdrs.size()];
        int ci = 0;
        
        for (String hdr : hdrs) {
          // Columns default to Float. The three suffix checks run in order, so a later match
          // overrides an earlier one, and each match drops the last two characters from the name.
          // For example, a header ending in strings[4] becomes an Int column named without those
          // two characters.
          DataType dt = DataType.Float;
          String cleanhdr = hdr;
          
          if (hdr.endsWith(strings[12])) {
            dt = DataType.Double;
            cleanhdr = hdr.substring(0, hdr.length() - 2);
          }
          
          if (hdr.endsWith(strings[10])) {
            dt = DataType.Float;
            cleanhdr = hdr.substring(0, hdr.length() - 2);
          }
          
          if (hdr.endsWith(strings[4])) {
            dt = DataType.Int;
            cleanhdr = hdr.substring(0, hdr.length() - 2);
          }
          memtable.column_append(cleanhdr, dt);
          
          coltypes[ci++] = dt;
        }
        
        
        TraceTable resulttable = new TraceTable(outputdir, strings[8], memtable, 8);
        
        line = reader.readLine();
        
        int lindex = 0;
        
        while (line != null) {
          // tokenize the values
          ArrayList<String> vals = Tools_Strings.tokenizer_improved(line, ',');
          // Each line appends one row. Every value is stored as text at its position, and null or
          // empty values are replaced by strings[2].
          int ri = memtable.row_increment();
          
          for (int vi = 0; vi < vals.size(); vi++) {
            String value = vals.get(vi);
            
            if (value != null && !value.isEmpty())
            {
              memtable.putString(ri, vi, value);
            }
            else
            {            
              memtable.putString(ri, vi, strings[2]);
            }
          }
          
          line = reader.readLine();
          
          lindex++;
          
          // Flushing every 1000 rows keeps memory bounded. With 2500 data lines, blocks of 1000 go
          // out after the 1000th and 2000th lines, and the last 500 are appended after the loop.
          if (memtable.row_count() >= 1000) {
            resulttable.appendTable(memtable);
            memtable.row_clear(false);
          }
          
          // Progress is reported once every 10000 lines read, for example after 10000 and after
          // 20000.
          if ((lindex % 10000) == 0) {
            monitor.setMessage_Level1(strings[9] + Integer.toString(lindex));
          }
        }
        
        // lindex is reused here as the count of rows still held in memory after the last flush.
        lindex = memtable.row_count();

        if (lindex >= 1) {
          resulttable.appendTable(memtable);
          memtable.row_clear(false);          
        }
        
        // Appending is closed out before endReload and before the broadcast.
        resulttable.finishedAppending(null);
        
        reader.close();
        
        dc.endReload();
      
        // notify the UI that there are new trace table records that are ready
        // to be processed
        Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
      } else {
        reader.close();
        JOptionPane.showMessageDialog(null, strings[1], strings[13], JOptionPane.ERROR_MESSAGE);
        return false;
      }
        
    } catch (Exception ex) {
      // On any exception the task is marked failed and given the exception's message. The reload
      // is ended only if it was begun. The reader is closed under its own catch, so an error while
      // closing is only recorded.
      ExceptionMonitor.add(ex);
      failureReason = ex.getMessage();
      failed = true;
      rc = false;
      if (reloading) AppContext.getInstance().endReload();
      try {
        if (reader != null) reader.close();
      } catch (Exception e) {
        ExceptionMonitor.add(e);
      }
    }

    return rc;
  }

}
