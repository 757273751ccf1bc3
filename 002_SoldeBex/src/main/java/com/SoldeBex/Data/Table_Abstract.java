package com.SoldeBex.Data;

import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

// A table of rows and named, typed columns. Each value is kept in its column's
// type and converted on access: numbers to and from text, and between the number
// types (to Int and Short by rounding to the nearest). New rows and columns start
// at 0 (empty text). Column names are matched ignoring case.
// Subclasses keep the values (see the storage_ and _get/_put members).
public abstract class Table_Abstract
{
    protected static final int BINARY_VERSION = 1;

    protected String name = "";
    protected int rows = 0;
    protected ArrayList<String> columnNames = new ArrayList<String>();
    protected ArrayList<DataType> columnTypes = new ArrayList<DataType>();

    // adds the values of a new column, at 0 for the existing rows
    protected abstract void storage_addColumn(DataType type);

    // makes room for the given row and sets its values to 0
    protected abstract void storage_appendRow(int row);

    // moves the rows after the given one up by one
    protected abstract void storage_deleteRow(int row);

    // drops all rows, giving back their memory when asked
    protected abstract void storage_clear(boolean releaseMemory);

    // a value of a number column
    protected abstract double number_get(int row, int col);

    // stores a value in a number column, rounded or narrowed to the column's type
    protected abstract void number_put(int row, int col, double value);

    protected abstract String text_get(int row, int col);

    protected abstract void text_put(int row, int col, String value);

    public String name()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    // Adds a column and returns its index; an existing column of that name is kept and its index returned.
    public int column_append(String columnName, DataType type)
    {
        int index = column_indexOfColumn(columnName);
        if (index >= 0) return index;
        columnNames.add(columnName);
        columnTypes.add(type);
        storage_addColumn(type);
        return columnNames.size() - 1;
    }

    // -1 when there is no such column
    public int column_indexOfColumn(String columnName)
    {
        for (int i = 0; i < columnNames.size(); i++) {
            if (columnNames.get(i).equalsIgnoreCase(columnName)) return i;
        }
        return -1;
    }

    public boolean column_exists(String columnName)
    {
        return column_indexOfColumn(columnName) >= 0;
    }

    public int column_count()
    {
        return columnNames.size();
    }

    public String column_name(int col)
    {
        return columnNames.get(col);
    }

    public DataType column_type(int col)
    {
        return columnTypes.get(col);
    }

    public void column_setToValue(int col, double value)
    {
        for (int row = 0; row < rows; row++) {
            putDouble(row, col, value);
        }
    }

    public int row_count()
    {
        return rows;
    }

    // Appends a row and returns its index.
    public int row_increment()
    {
        storage_appendRow(rows);
        return rows++;
    }

    // Removes all rows (the columns stay); releaseMemory also gives back their memory.
    public void row_clear(boolean releaseMemory)
    {
        storage_clear(releaseMemory);
        rows = 0;
    }

    public void row_delete(int row)
    {
        storage_deleteRow(row);
        rows--;
    }

    public int getInt(int row, int col)
    {
        if (columnTypes.get(col) == DataType.Text) return (int) Math.round(parse(text_get(row, col)));
        return (int) Math.round(number_get(row, col));
    }

    public double getDouble(int row, int col)
    {
        if (columnTypes.get(col) == DataType.Text) return parse(text_get(row, col));
        return number_get(row, col);
    }

    public float getFloat(int row, int col)
    {
        return (float) getDouble(row, col);
    }

    public String getString(int row, int col)
    {
        switch (columnTypes.get(col)) {
            case Text:
                return text_get(row, col);
            case Float:
                return Float.toString((float) number_get(row, col));
            case Double:
                return Double.toString(number_get(row, col));
            default:
                return Integer.toString((int) number_get(row, col));
        }
    }

    // Numbers are true when not 0; text when it reads "true" or a number other than 0.
    public boolean getBool(int row, int col)
    {
        if (columnTypes.get(col) != DataType.Text) return number_get(row, col) != 0.0;
        String text = text_get(row, col).trim();
        return text.equalsIgnoreCase("true") || (canConvertToDouble(row, col) && parse(text) != 0.0);
    }

    public void putInt(int row, int col, int value)
    {
        if (columnTypes.get(col) == DataType.Text) text_put(row, col, Integer.toString(value));
        else number_put(row, col, value);
    }

    public void putDouble(int row, int col, double value)
    {
        if (columnTypes.get(col) == DataType.Text) text_put(row, col, Double.toString(value));
        else number_put(row, col, value);
    }

    public void putFloat(int row, int col, float value)
    {
        if (columnTypes.get(col) == DataType.Text) text_put(row, col, Float.toString(value));
        else number_put(row, col, value);
    }

    // Text that does not read as a number cannot go into a number column (NumberFormatException).
    public void putString(int row, int col, String value)
    {
        if (columnTypes.get(col) == DataType.Text) text_put(row, col, value);
        else number_put(row, col, parse(value));
    }

    public boolean canConvertToDouble(int row, int col)
    {
        if (columnTypes.get(col) != DataType.Text) return true;
        try {
            parse(text_get(row, col));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // Maps the ID in the first column of each row to the row.
    public HashMap_Integer createMapID()
    {
        HashMap_Integer map = new HashMap_Integer();
        for (int row = 0; row < rows; row++) {
            map.put(getInt(row, 0), row);
        }
        return map;
    }

    // Writes the table in binary: version, name, the columns (name, type) and the
    // row count, then the values column by column in the columns' types.
    public void saveBinary(String path)
    {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)))) {
            out.writeInt(BINARY_VERSION);
            out.writeUTF(name);
            out.writeInt(columnNames.size());
            for (int col = 0; col < columnNames.size(); col++) {
                out.writeUTF(columnNames.get(col));
                out.writeInt(columnTypes.get(col).ordinal());
            }
            out.writeInt(rows);
            for (int col = 0; col < columnNames.size(); col++) {
                for (int row = 0; row < rows; row++) {
                    switch (columnTypes.get(col)) {
                        case Int:
                            out.writeInt(getInt(row, col));
                            break;
                        case Short:
                            out.writeShort(getInt(row, col));
                            break;
                        case Float:
                            out.writeFloat(getFloat(row, col));
                            break;
                        case Double:
                            out.writeDouble(getDouble(row, col));
                            break;
                        default:
                            out.writeUTF(text_get(row, col));
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Fills a new, empty table with one written by saveBinary.
    public void readBinary(String path) throws Exception
    {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            in.readInt();
            name = in.readUTF();
            int columns = in.readInt();
            DataType[] types = new DataType[columns];
            for (int col = 0; col < columns; col++) {
                String columnName = in.readUTF();
                types[col] = DataType.values()[in.readInt()];
                columnNames.add(columnName);
                columnTypes.add(types[col]);
                storage_addColumn(types[col]);
            }
            int count = in.readInt();
            for (int row = 0; row < count; row++) {
                row_increment();
            }
            for (int col = 0; col < columns; col++) {
                for (int row = 0; row < count; row++) {
                    switch (types[col]) {
                        case Int:
                            putInt(row, col, in.readInt());
                            break;
                        case Short:
                            putInt(row, col, in.readShort());
                            break;
                        case Float:
                            putFloat(row, col, in.readFloat());
                            break;
                        case Double:
                            putDouble(row, col, in.readDouble());
                            break;
                        default:
                            text_put(row, col, in.readUTF());
                    }
                }
            }
        }
    }

    // Writes the table as comma separated text: the column names, then one line per row.
    // Text holding a comma or a quote is quoted, with quotes doubled.
    public void exportColumn(String path)
    {
        try (PrintWriter out = new PrintWriter(new FileWriter(path))) {
            out.println(String.join(",", columnNames));
            StringBuilder line = new StringBuilder();
            for (int row = 0; row < rows; row++) {
                line.setLength(0);
                for (int col = 0; col < columnNames.size(); col++) {
                    if (col > 0) line.append(',');
                    String value = getString(row, col);
                    if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0) {
                        value = '"' + value.replace("\"", "\"\"") + '"';
                    }
                    line.append(value);
                }
                out.println(line);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected static double parse(String text)
    {
        return Double.parseDouble(text.trim());
    }
}
