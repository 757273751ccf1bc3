package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Map.HashKey_Integer;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

// imports traces from an Ensemble as rows in a Table, mapping
// ensemble header dictionary entries to Table columns
//
public class EnsembleTableImporter {

    // row count
    public int rowCount = 0;

    // index column
    public int indexColumn;

    // key column
    public int keyColumn;

    // the Table
    public Table_Abstract table;

    protected HashMap_Integers<Integer> rowByKey = new HashMap_Integers<Integer>();
    protected HashKey_Integer lookupKey = new HashKey_Integer(1);
    protected HashMap_Integer entryMap = new HashMap_Integer();
    protected boolean mergeByName = false;
    protected HashMap_Integers<Integer> keyIndexMap = new HashMap_Integers<Integer>();
    protected int nextKey = 1;

    // target columns
    protected int[] targetColumns = new int[60];

    // source columns
    protected int[] sourceColumns = new int[60];

    // column source types
    protected DataType[] sourceTypes = new DataType[60];

    // look up or add a row for every trace, not only for traces whose primary key is 1
    public boolean skipDuplicates = false;

    // constructor
    public EnsembleTableImporter(Table_Abstract table, boolean mergeByName) {
        try {
            this.mergeByName = mergeByName;
            this.table = table;
            indexColumn = this.table.column_append(strings[4], DataType.Int);
            keyColumn = this.table.column_append(strings[5], DataType.Int);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    // imports an Ensemble as rows in a Table
    public void importEnsemble(Ensemble ensemble) {
        try {
            // get the dictionary
            EnsembleHeaderDictionary dictionary = ensemble.dictionary();

            // first index entry
            int index = -9999;

            // second index entry
            int index2 = -9999;

            // in merge-by-name mode the dictionary must already hold the key entry,
            // otherwise the key is built from the two index entries
            if (mergeByName) {

                // bail if we don't have the key entry
                if (!dictionary.containsEntry(strings[5], strings[5])) return;
            } else {

                // get the index and index2 entries
                index = dictionary.getEntryIndex(strings[5], strings[1]);
                index2 = dictionary.getEntryIndex(strings[5], strings[2]);
            }

            // look up two further entries (their indices are not used)
            int index3 = dictionary.getEntryIndex(strings[3], strings[7]);
            int index4 = dictionary.getEntryIndex(strings[3], strings[6]);

            // set the primary key index column (take from the ensemble if there is one)
            int primaryKeyEntry = -9999;
            if (ensemble.dictionary().containsEntry(strings[3], strings[0])) primaryKeyEntry = ensemble.dictionary().getEntryIndex(strings[3], strings[0]);

            // make sure the dictionary's got the key column
            int keyEntry = dictionary.addEntry(strings[5], strings[5], DataType.Int);

            // make sure it's got our index column
            int indexEntry = dictionary.addEntry(strings[5], strings[4], DataType.Int);

            // add our trace index column to the dictionary
            int traceIndexEntry = dictionary.addEntry(strings[3], strings[4], DataType.Int);

            // size the target column array
            if (targetColumns.length < dictionary.size()) {
                targetColumns = new int[dictionary.size() + 10];
                sourceColumns = new int[dictionary.size() + 10];
                sourceTypes = new DataType[dictionary.size() + 10];
            }
            int columnCount = 0;

            // for each entry in the dictionary that belongs to our table...
            for (int i = 0; i < dictionary.size(); i++) {

                // get the entry
                EnsembleHeaderDictionary.Entry entry = dictionary.getEntry(i);
                if (entry.Table.equalsIgnoreCase(strings[5])) {

                    // make sure our table has this column
                    sourceColumns[columnCount] = entry.Index;
                    sourceTypes[columnCount] = entry.PreferredType;
                    targetColumns[columnCount] = table.column_append(entry.Column, entry.PreferredType);
                    columnCount++;
                }
            }

            // (the table is now good to go)
            // for each trace...
            for (int i2 = 0; i2 < ensemble.traceCount(); i2++) {

                // get the trace header
                Column_Abstract header = ensemble.trace(i2).header();

                // the key index
                int keyIndex = -9999;

                // take the key from the trace header, or derive it from the index pair
                if (mergeByName) keyIndex = header.getInt(keyEntry);
                else {
                    int indexValue = header.getInt(index);
                    int index2Value = header.getInt(index2);

                    // if we've seen this index pair...
                    if (keyIndexMap.containsKey(indexValue, index2Value)) {

                        // return the existing index
                        keyIndex = keyIndexMap.get(indexValue, index2Value);
                    } else {

                        // generate a new index
                        keyIndex = nextKey;
                        keyIndexMap.put(new Integer(keyIndex), indexValue, index2Value);
                        nextKey++;
                    }

                    // store the key index
                    header.putInt(keyEntry, keyIndex);
                }

                // get the primary key value
                int primaryKey = 1;
                if (primaryKeyEntry >= 0) primaryKey = header.getInt(primaryKeyEntry);
                int traceIndex = -9999;

                // rows are only looked up or added for traces with a primary key of 1,
                // unless every trace is to be considered
                if (skipDuplicates || primaryKey == 1) {
                    if (!rowByKey.containsKey(keyIndex)) {

                        // get a new row
                        traceIndex = keyIndex;
                        int row_increment = table.row_increment();

                        // for each pair of ensemble header / table column definitions...
                        for (int i3 = 0; i3 < columnCount; i3++) {

                            // copy data values from ensemble header to table column
                            if (sourceTypes[i3] == DataType.Int || sourceTypes[i3] == DataType.Short) {
                                table.putInt(row_increment, targetColumns[i3], header.getInt(sourceColumns[i3]));
                            } else {
                                table.putDouble(row_increment, targetColumns[i3], header.getDouble(sourceColumns[i3]));
                            }
                        }

                        // add the trace index and key values to the table
                        table.putInt(row_increment, indexColumn, traceIndex);
                        table.putInt(row_increment, keyColumn, keyIndex);

                        // remember the row for this key
                        rowByKey.put(new Integer(row_increment), keyIndex);
                        rowCount++;
                    } else {

                        // reuse the trace index of the existing row
                        int row = rowByKey.get(keyIndex).intValue();
                        traceIndex = table.getInt(row, indexColumn);
                        header.putInt(traceIndexEntry, traceIndex);
                    }
                }

                // update trace header values
                header.putInt(traceIndexEntry, traceIndex);
                header.putInt(indexEntry, traceIndex);
            }

        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }

    private static final int[] pad = new int[]{117, 124, 97, 103, 57};

    private static final String[] strings;

    // decodes the string table
    static {
        String[] encoded = new String[]{"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0, len = chars.length; i < len; i++)
                chars[i] ^= pad[i % pad.length];
            strings[n] = new String(chars).intern();
        }
    }
}
