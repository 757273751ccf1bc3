package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

// A trace table kept in a directory as two files named after the table: a header
// file (version, row count, row size, free bytes per row, columns) and a data file
// of fixed-size rows. The rows are read and written in sections of SECTION_ROWS;
// one section is held in memory and written back when another one is needed or
// on saveCurrentSection(). Each row keeps some bytes free so that columns can be
// added later without rewriting the table. Values convert between the column
// types as in Table_Abstract (to Int and Short by rounding); text is kept in
// TEXT_BYTES bytes of UTF-8.
public class TraceTable implements ITraceTable
{
    protected static final int SECTION_ROWS = 1000000;
    protected static final int VERSION = 1;
    protected static final int TEXT_BYTES = 32;
    protected static final String HEADER_EXTENSION = ".tth";
    protected static final String DATA_EXTENSION = ".ttd";

    protected String directory;
    protected String name;
    protected long rows = 0;
    protected int rowBytes;
    protected int spareBytes;
    protected ArrayList<String> columnNames = new ArrayList<String>();
    protected ArrayList<DataType> columnTypes = new ArrayList<DataType>();
    protected ArrayList<Integer> columnOffsets = new ArrayList<Integer>();

    protected ByteBuffer section;
    protected long sectionIndex = -1;
    protected boolean sectionChanged = false;

    // Creates a new, empty table with the template's columns, keeping spareBytes
    // free in every row for columns added later. An old table of that name is replaced.
    public TraceTable(String directory, String name, Table_Abstract template, int spareBytes)
    {
        this.directory = directory;
        this.name = name;
        int used = 0;
        for (int col = 0; col < template.column_count(); col++) {
            columnNames.add(template.column_name(col));
            columnTypes.add(template.column_type(col));
            columnOffsets.add(used);
            used += width(template.column_type(col));
        }
        this.spareBytes = spareBytes;
        this.rowBytes = used + spareBytes;
        try (RandomAccessFile file = new RandomAccessFile(path(DATA_EXTENSION), "rw")) {
            file.setLength(0);
            writeHeader();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Opens an existing table.
    public TraceTable(String directory, String name)
    {
        this.directory = directory;
        this.name = name;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path(HEADER_EXTENSION))))) {
            in.readInt();
            rows = in.readLong();
            rowBytes = in.readInt();
            spareBytes = in.readInt();
            int count = in.readInt();
            int used = 0;
            for (int col = 0; col < count; col++) {
                columnNames.add(in.readUTF());
                DataType type = DataType.values()[in.readInt()];
                columnTypes.add(type);
                columnOffsets.add(used);
                used += width(type);
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // Appends the rows of a table whose columns are those of this table, in the same order.
    public void appendTable(Table_Abstract table)
    {
        for (int r = 0; r < table.row_count(); r++) {
            long row = rows++;
            for (int col = 0; col < columnNames.size(); col++) {
                if (columnTypes.get(col) == DataType.Text) putText(row, col, table.getString(r, col));
                else putNumber(row, col, table.getDouble(r, col));
            }
        }
    }

    // Writes out what is still in memory after the last appendTable.
    public void finishedAppending(IProgressMonitor monitor)
    {
        saveCurrentSection();
        writeHeader();
        if (monitor != null) monitor.setPercentDone(100.0);
    }

    @Override
    public long rowCount()
    {
        return rows;
    }

    @Override
    public int column_count()
    {
        return columnNames.size();
    }

    @Override
    public String column_name(int col)
    {
        return columnNames.get(col);
    }

    @Override
    public DataType column_type(int col)
    {
        return columnTypes.get(col);
    }

    @Override
    public boolean column_exists(String columnName)
    {
        return column_indexOfColumn(columnName) >= 0;
    }

    // -1 when there is no such column (names are matched ignoring case)
    @Override
    public int column_indexOfColumn(String columnName)
    {
        for (int i = 0; i < columnNames.size(); i++) {
            if (columnNames.get(i).equalsIgnoreCase(columnName)) return i;
        }
        return -1;
    }

    @Override
    public ArrayList<String> columns()
    {
        return new ArrayList<String>(columnNames);
    }

    @Override
    public int getInt(long row, int col)
    {
        return (int) Math.round(number(row, col));
    }

    @Override
    public float getFloat(long row, int col)
    {
        return (float) number(row, col);
    }

    @Override
    public String getString(long row, int col)
    {
        switch (columnTypes.get(col)) {
            case Text:
                return text(row, col);
            case Float:
                return Float.toString((float) number(row, col));
            case Double:
                return Double.toString(number(row, col));
            default:
                return Integer.toString((int) number(row, col));
        }
    }

    @Override
    public void putInt(long row, int col, int value)
    {
        if (columnTypes.get(col) == DataType.Text) putText(row, col, Integer.toString(value));
        else putNumber(row, col, value);
    }

    @Override
    public void putFloat(long row, int col, float value)
    {
        if (columnTypes.get(col) == DataType.Text) putText(row, col, Float.toString(value));
        else putNumber(row, col, value);
    }

    @Override
    public void saveCurrentSection()
    {
        if (section == null || !sectionChanged) return;
        long first = sectionIndex * SECTION_ROWS;
        int count = (int) Math.min(section.capacity() / rowBytes, rows - first);
        try (RandomAccessFile file = new RandomAccessFile(path(DATA_EXTENSION), "rw")) {
            file.seek(first * rowBytes);
            file.write(section.array(), 0, count * rowBytes);
            sectionChanged = false;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    @Override
    public void addRows(long count)
    {
        rows += count;
        writeHeader();
    }

    @Override
    public boolean needToExpandTableMemory(DataType type)
    {
        return width(type) > spareBytes;
    }

    // Each trace names its row in the header entry (table name, table name); the
    // value is that of the first entry whose column is the header. A missing column
    // is added, in the bytes kept free in each row.
    @Override
    public void mergeHeaderValue(Ensemble ensemble, String header) throws Exception
    {
        EnsembleHeaderDictionary dictionary = ensemble.dictionary();
        int rowEntry = dictionary.getEntryIndex(name, name);
        EnsembleHeaderDictionary.Entry valueEntry = null;
        for (int i = 0; i < dictionary.size() && valueEntry == null; i++) {
            if (dictionary.getEntry(i).Column.equalsIgnoreCase(header)) valueEntry = dictionary.getEntry(i);
        }
        if (rowEntry < 0 || valueEntry == null) throw new Exception(header);
        int col = column_indexOfColumn(header);
        if (col < 0) col = column_append(header, valueEntry.PreferredType);
        for (int i = 0; i < ensemble.traceCount(); i++) {
            Column_Abstract values = ensemble.trace(i).header();
            long row = values.getInt(rowEntry);
            if (columnTypes.get(col) == DataType.Text) putText(row, col, values.getString(valueEntry.Index));
            else putNumber(row, col, values.getDouble(valueEntry.Index));
        }
        saveCurrentSection();
    }

    // Adds a column in the free bytes of each row (its values start at 0).
    protected int column_append(String columnName, DataType type) throws Exception
    {
        if (needToExpandTableMemory(type)) throw new Exception(columnName);
        columnNames.add(columnName);
        columnTypes.add(type);
        columnOffsets.add(rowBytes - spareBytes);
        spareBytes -= width(type);
        writeHeader();
        return columnNames.size() - 1;
    }

    protected double number(long row, int col)
    {
        int p = position(row, col);
        switch (columnTypes.get(col)) {
            case Int:
                return section.getInt(p);
            case Short:
                return section.getShort(p);
            case Float:
                return section.getFloat(p);
            case Double:
                return section.getDouble(p);
            default:
                return Double.parseDouble(text(row, col).trim());
        }
    }

    protected void putNumber(long row, int col, double value)
    {
        int p = position(row, col);
        switch (columnTypes.get(col)) {
            case Int:
                section.putInt(p, (int) Math.round(value));
                break;
            case Short:
                section.putShort(p, (short) Math.round(value));
                break;
            case Float:
                section.putFloat(p, (float) value);
                break;
            default:
                section.putDouble(p, value);
        }
        sectionChanged = true;
    }

    protected String text(long row, int col)
    {
        int p = position(row, col);
        int length = 0;
        while (length < TEXT_BYTES && section.get(p + length) != 0) length++;
        return new String(section.array(), p, length, StandardCharsets.UTF_8);
    }

    protected void putText(long row, int col, String value)
    {
        int p = position(row, col);
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(bytes.length, TEXT_BYTES);
        System.arraycopy(bytes, 0, section.array(), p, length);
        Arrays.fill(section.array(), p + length, p + TEXT_BYTES, (byte) 0);
        sectionChanged = true;
    }

    // where the value lies in the section buffer, loading the row's section when needed
    protected int position(long row, int col)
    {
        long index = row / SECTION_ROWS;
        if (index != sectionIndex) loadSection(index);
        int r = (int) (row - index * SECTION_ROWS);
        int needed = (r + 1) * rowBytes;
        if (needed > section.capacity()) {
            ByteBuffer grown = ByteBuffer.allocate(Math.min(SECTION_ROWS * rowBytes, Math.max(needed, 2 * section.capacity())));
            System.arraycopy(section.array(), 0, grown.array(), 0, section.capacity());
            section = grown;
        }
        return r * rowBytes + columnOffsets.get(col);
    }

    // Makes the given section the one in memory (rows past the end of the file read as 0).
    protected void loadSection(long index)
    {
        saveCurrentSection();
        long first = index * SECTION_ROWS;
        int bytes = (int) Math.max(rowBytes, Math.min(SECTION_ROWS, rows - first) * rowBytes);
        if (section == null || section.capacity() < bytes) section = ByteBuffer.allocate(bytes);
        sectionIndex = index;
        sectionChanged = false;
        int read = 0;
        try (RandomAccessFile file = new RandomAccessFile(path(DATA_EXTENSION), "r")) {
            read = (int) Math.max(0, Math.min(bytes, file.length() - first * rowBytes));
            file.seek(first * rowBytes);
            file.readFully(section.array(), 0, read);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        Arrays.fill(section.array(), read, section.capacity(), (byte) 0);
    }

    protected void writeHeader()
    {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path(HEADER_EXTENSION))))) {
            out.writeInt(VERSION);
            out.writeLong(rows);
            out.writeInt(rowBytes);
            out.writeInt(spareBytes);
            out.writeInt(columnNames.size());
            for (int col = 0; col < columnNames.size(); col++) {
                out.writeUTF(columnNames.get(col));
                out.writeInt(columnTypes.get(col).ordinal());
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected String path(String extension)
    {
        return new File(directory, name + extension).getPath();
    }

    protected static int width(DataType type)
    {
        switch (type) {
            case Short:
                return 2;
            case Double:
                return 8;
            case Text:
                return TEXT_BYTES;
            default:
                return 4;
        }
    }
}
