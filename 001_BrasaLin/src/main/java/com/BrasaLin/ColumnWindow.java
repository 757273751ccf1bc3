/*
 * Lists every column of the project's shot table followed by every column of its receiver table in
 * a read-only JTable. Each row is a ColumnDefinition built by define, with the owning table's name
 * kept in tableNames at the same index. The five view columns follow the FieldSpec array: table,
 * name, type, index and the uniqueness flag.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The columns of the project's shot and receiver tables: one definition per column (table, name,
 * type, index, whether its values are unique), shown in fields of their own spec.
 */
@SuppressWarnings("serial")
public class ColumnWindow extends LinearLayoutWidget {
    /**
     * Filled in the constructor only, in the same order as tableNames.
     */
    protected final ArrayList<ColumnDefinition> definitions = new ArrayList<ColumnDefinition>();
    protected final ArrayList<String> tableNames = new ArrayList<String>();
    /**
     * Only the titles and types are set here. The widths used for the view's columns are whatever
     * FieldSpec starts with, since field never sets them.
     */
    protected final FieldSpec[] fields = { field("Table", DataType.Text), field("Column", DataType.Text),
            field("Type", DataType.Text), field("Index", DataType.Int), field("Unique", DataType.Text) };

    public ColumnWindow() {
        super(Direction.Vertical, 0, null);
        try {
            AppContext context = AppContext.getInstance();
            // Without a project the window is left empty.
            if (!context.checkProject(this)) {
                return;
            }
            for (Table_Abstract table : new Table_Abstract[] { context.shotTable(), context.receiverTable() }) {
                for (int col = 0; col < table.column_count(); col++) {
                    definitions.add(define(table, col));
                    tableNames.add(table.name());
                }
            }
            // AbstractTableModel leaves every cell non-editable, so the view only displays the
            // definitions.
            JTable view = new JTable(new AbstractTableModel() {
                public int getRowCount() {
                    return definitions.size();
                }

                public int getColumnCount() {
                    return fields.length;
                }

                @Override
                public String getColumnName(int col) {
                    return fields[col].title;
                }

                public Object getValueAt(int row, int col) {
                    ColumnDefinition definition = definitions.get(row);
                    // These cases must stay in the same order as the fields array, which supplies
                    // the headers.
                    switch (col) {
                        case 0:
                            // The table name comes from the parallel list because ColumnDefinition
                            // holds no table.
                            return tableNames.get(row);
                        case 1:
                            return definition.name;
                        case 2:
                            return definition.type;
                        case 3:
                            return definition.sourceColumn;
                        default:
                            return definition.unique;
                    }
                }
            });
            for (int col = 0; col < fields.length; col++) {
                view.getColumnModel().getColumn(col).setPreferredWidth(fields[col].width);
            }
            addComponent(new JScrollPane(view), 10);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    protected static FieldSpec field(String title, DataType type) {
        FieldSpec field = new FieldSpec();
        field.title = title;
        field.type = type;
        field.displayType = type;
        field.visible = true;
        field.sortable = true;
        return field;
    }

    /** The definition of a table column: its name, type and index, and whether no two rows share a value. */
    public static ColumnDefinition define(Table_Abstract table, int col) {
        ColumnDefinition definition = new ColumnDefinition();
        definition.name = table.column_name(col);
        definition.type = table.column_type(col);
        // Preferred type and target column simply repeat the column's own type and index.
        definition.preferredType = table.column_type(col);
        definition.sourceColumn = col;
        definition.targetColumn = col;
        // HashSet.add returns false for a value already seen, so the loop stops at the first
        // duplicate. For values "A", "B", "A" it stops at row 2 with unique false.
        HashSet<String> values = new HashSet<String>();
        definition.unique = true;
        for (int row = 0; row < table.row_count() && definition.unique; row++) {
            // Values are compared by their text from getString, so two values that print alike
            // count as duplicates. A table with no rows counts as unique.
            definition.unique = values.add(table.getString(row, col));
        }
        return definition;
    }
}
