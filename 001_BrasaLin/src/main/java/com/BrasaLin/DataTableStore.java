/*
 * Loads, holds and saves a set of records, each with an int x, an int y, a float velocity and a
 * float angle, plus a double origin pair. Records can start in an in-memory table and are copied
 * by loadFromTable into four parallel arrays that share one index. After that copy the arrays are
 * the only copy. A file is read either by replaying records into the table or, for the flat
 * format, straight into the arrays. saveToFile always writes the flat format.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DataTableStore {
  /**
   * Written first and checked first on read; any other leading int rejects the file before the
   * format version is read.
   */
  private static final int RS_VERSION = 876332;  // leading file marker
  /**
   * Format whose records are replayed into the table and then copied out by loadFromTable; it is
   * read here but never written by saveToFile.
   */
  private static final int TABLE_VERSION = 1000;
  /**
   * Format written by saveToFile: after the header come count packed 16-byte records, read
   * straight into the arrays without the table.
   */
  private static final int FLAT_VERSION = 1001;

  final ApparentVelocityMap source;
  /**
   * Holds rows only until loadFromTable or the flat-format read sets it to null.
   */
  protected Table_Abstract table = new Table_Memory();
  protected int xColumn;
  protected int yColumn;
  protected int velocityColumn;
  protected int angleColumn;
  
  public double originX;
  public double originY;
  public int width;
  public int height;
  /**
   * Number of records; entry i of xValues, yValues, velocities and angles together form record i.
   */
  public int count = 0;
  
  public int[] xValues;
  public int[] yValues;
  public float[] velocities;
  public float[] angles;

  /**
   * Starts an empty store whose columns are appended in the order x, y, velocity, angle; errors
   * are reported and swallowed, so the object can be left partly set up.
   */
  public DataTableStore(ApparentVelocityMap source, double originX, double originY) {
    this.source = source;
    try {
      this.table = new Table_Memory();
      this.originX = originX;
      this.originY = originY;
      this.xColumn = table.column_append(strings[0], DataType.Int); 
      this.yColumn = table.column_append(strings[1], DataType.Int);
      this.velocityColumn = table.column_append(strings[5], DataType.Float); 
      this.angleColumn = table.column_append(strings[3], DataType.Float);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Reads from the current file position and leaves fp after the last record; any failure is
   * reported to ExceptionMonitor and rethrown, so the caller never receives a half-built store.
   */
  public DataTableStore(ApparentVelocityMap source, RandomAccessFile fp) throws Exception {
    this.source = source;
    try {
      int version = fp.readInt();
      if (version != RS_VERSION) 
        throw new Exception(strings[4]);
      version = fp.readInt();

      // Columns are appended for both formats, though the flat branch discards the table right
      // after.
      this.xColumn = table.column_append(strings[0], DataType.Int); 
      this.yColumn = table.column_append(strings[1], DataType.Int);
      this.velocityColumn = table.column_append(strings[5], DataType.Float); 
      this.angleColumn = table.column_append(strings[3], DataType.Float);
      if (version == TABLE_VERSION) {
        this.originX = fp.readDouble();
        this.originY = fp.readDouble();
        this.count = fp.readInt();
        // Each record is read as int x, int y, float velocity, float angle, the same field order
        // as the flat layout.
        for (int read = 0; read < count; read++) {
          int newIndex = table.row_increment();
          table.putInt(newIndex, xColumn, fp.readInt());
          table.putInt(newIndex, yColumn, fp.readInt());
          table.putFloat(newIndex, velocityColumn, fp.readFloat());
          table.putFloat(newIndex, angleColumn, fp.readFloat());
        } 
        loadFromTable();
      } else if (version == FLAT_VERSION) {
        table = null;
        
        this.originX = fp.readDouble();
        this.originY = fp.readDouble();
        this.count = fp.readInt();
        
        // Two ints and two floats, 16 bytes per record.
        int bytes = 4 + 4 + 4 + 4;
        long available = fp.length() - fp.getFilePointer();
        // The product is taken as long so it cannot wrap; e.g. a count of 1000 needs 16000 bytes
        // after the 28-byte header. A negative count, or a file too short for the count, fails
        // here before any array is allocated.
        if (count < 0 || (long) count * bytes > available)
          throw new Exception("Bad record count: " + count);
        
        xValues = new int[count];
        yValues = new int[count];
        velocities = new float[count];
        angles = new float[count];
        
        int byteCount = bytes * count;
        ByteBuffer buffer = ByteBuffer_Shared.buffer(0, byteCount);
        // One bulk read fills the shared buffer, and the loop below then decodes it record by
        // record.
        fp.readFully(buffer.array(), 0, byteCount);
        
        for (int index = 0; index < count; index++) {
          xValues[index] = buffer.getInt();
          yValues[index] = buffer.getInt();
          velocities[index] = buffer.getFloat();
          angles[index] = buffer.getFloat();
        }
      } else
        throw new Exception(strings[2]);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }

  /**
   * Copies every table row into fresh arrays and then drops the table, so a second call returns at
   * once and leaves the arrays untouched.
   */
  public void loadFromTable() {
    try {
      if (table == null)
        return;
      count = table.row_count();
      if (count < 0)
        return;
      xValues = new int[count];
      yValues = new int[count];
      velocities = new float[count];
      angles = new float[count];
      for (int row = 0; row < count; row++) {
        xValues[row] = table.getInt(row, xColumn);
        yValues[row] = table.getInt(row, yColumn);
        velocities[row] = table.getFloat(row, velocityColumn);
        angles[row] = table.getFloat(row, angleColumn);
      }
      table = null;
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  public void saveToFile(RandomAccessFile fp) {
    try {
      // An empty store writes nothing at all, not even the marker or the header.
      if (count < 1)
        return;
      fp.writeInt(RS_VERSION);
      fp.writeInt(FLAT_VERSION);
      fp.writeDouble(originX);
      fp.writeDouble(originY);
      int bytes = 4 + 4 + 4 + 4;
      int byteCount = bytes * count;
      ByteBuffer buffer = ByteBuffer_Shared.buffer(0, byteCount);
      // The header order (marker, version, originX, originY, count) must match what the reading
      // constructor expects.
      fp.writeInt(count);
      for (int index = 0; index < count; index++) {
        buffer.putInt(xValues[index]);
        buffer.putInt(yValues[index]);
        buffer.putFloat(velocities[index]);
        buffer.putFloat(angles[index]);
      }
      // Records are first packed into the shared buffer and then written in one call of bytes *
      // count bytes.
      fp.write(buffer.array(), 0, byteCount);
    } catch (Exception e) {
      ExceptionMonitor.add(e);
    }
  }

  /**
   * Filled by the static block below when the class loads; slots 0, 1, 3 and 5 are used as column
   * names, and slots 2 and 4 as exception messages.
   */
  private static final String[] strings;
  // Decodes the string table.
  static {
    // Each pass transforms the current input with a key cycling through five values, interns the
    // result and stores it at slot cip. State -1 fills slot 0, each later state fills the next
    // slot, and state 4 fills slot 5 and leaves the loop.
    String[] temp = new String[6];
    String[] cstrings = temp;
    {
      int cip = 0;
      String obfStr = "";
      int state = -1;
      String deobfStr;
      while (true) {
        deobfStr = obfStr;
        int nextState = state;
        int key = 0;
        char[] tmp = deobfStr.toCharArray();
        int i = 0;
        while (i < tmp.length) {
          switch (key) {
            case 0: tmp[i] ^= 'X'; break;
            case 1: tmp[i] ^= '5'; break;
            case 2: tmp[i] ^= 'y'; break;
            case 3: tmp[i] ^= ','; break;
            default: tmp[i] ^= '6'; break;
          }
          i++;
          key = (key + 1) % 5;
        }
        String newString = new String(tmp);
        newString = newString.intern();
        switch (nextState) {
          case 0:
            cstrings[cip] = newString;
            cip = 2;
            obfStr = "";
            state = 1;
            continue;
          case 1:
            cstrings[cip] = newString;
            cip = 3;
            obfStr = "";
            state = 2;
            continue;
          case 2:
            cstrings[cip] = newString;
            cip = 4;
            obfStr = "";
            state = 3;
            continue;
          case 3:
            cstrings[cip] = newString;
            cip = 5;
            obfStr = "";
            state = 4;
            continue;
          case 4:
            cstrings[cip] = newString;
            break;
          default:
            cstrings[cip] = newString;
            cip = 1;
            obfStr = "";
            state = 0;
            continue;
        }
        break;
      }
      strings = temp;
    }
  }
}
