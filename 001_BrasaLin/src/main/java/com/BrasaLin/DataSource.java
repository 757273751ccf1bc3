/*
 * Keeps tables in an SQL database over a single JDBC connection and builds each statement from the
 * table and column names. createTable, createIndex and addColumn send DDL through execute. query
 * copies rows into an in-memory table, and writeColumn and save write rows back through batched
 * prepared statements. sqlType and dataType map the table column types to and from SQL types.
 * Every write commits on the shared connection.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;

/**
 * A store of tables in an SQL database, reached through a JDBC connection (JdbcDatabase, JdbcConnection).
 */
public class DataSource {
    public Connection connection() {
        return connection;
    }

    /** Creates the SQL table of the table's name and columns, unless it exists. */
    public void createTable(Table_Memory table) throws Exception {
        // For a table "S" with columns ID (Int) and V (Double), this builds "CREATE TABLE IF NOT
        // EXISTS S (ID INTEGER, V DOUBLE PRECISION)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table.name() + " (");
        for (int col = 0; col < table.column_count(); col++) {
            sql.append(col > 0 ? ", " : "").append(table.column_name(col)).append(' ').append(sqlType(table.column_type(col)));
        }
        execute(sql.append(')').toString());
    }

    public void createIndex(String table, String column) throws Exception {
        // The index is named table_column, so a repeated call for the same pair is skipped by IF
        // NOT EXISTS.
        execute("CREATE INDEX IF NOT EXISTS " + table + "_" + column + " ON " + table + " (" + column + ")");
    }

    /** The rows of the SQL table that the condition selects (all when it is empty), at most maxRows, as a table of that name. */
    public Table_Abstract query(String table, String where, int maxRows) throws Exception {
        Table_Memory result = new Table_Memory();
        result.setName(table);
        // The condition is appended as given, and only the row limit is bound as a parameter.
        String sql = "SELECT * FROM " + table + (where.isEmpty() ? "" : " WHERE " + where) + " LIMIT ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, maxRows);
            try (ResultSet rows = statement.executeQuery()) {
                ResultSetMetaData meta = rows.getMetaData();
                // JDBC columns are numbered from 1 and the result table from 0, which is why the
                // value is put at col - 1.
                for (int col = 1; col <= meta.getColumnCount(); col++) {
                    result.column_append(meta.getColumnLabel(col), dataType(meta.getColumnType(col)));
                }
                while (rows.next()) {
                    int row = result.row_increment();
                    for (int col = 1; col <= meta.getColumnCount(); col++) {
                        String value = rows.getString(col);
                        // SQL NULL values are not written, so those cells keep whatever a new row
                        // holds.
                        if (value != null) {
                            result.putString(row, col - 1, value);
                        }
                    }
                }
            }
        }
        return result;
    }

    /** Whether the store holds an SQL table of that name. */
    public boolean tableExists(String table) throws Exception {
        // The name is looked up in upper case.
        try (ResultSet tables = connection.getMetaData().getTables(null, null, table.toUpperCase(), null)) {
            return tables.next();
        }
    }

    public void addColumn(String table, String column, DataType type) throws Exception {
        // If the column already exists, IF NOT EXISTS leaves it, and its type, unchanged.
        execute("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + column + " " + sqlType(type));
    }

    /** Makes sure the SQL table has the (number) column. */
    public void registerColumn(String table, String column) throws Exception {
        addColumn(table, column, DataType.Double);
    }

    /** Writes a column of the table into the SQL table of its name, row by row matched on the ID in the first column. */
    public void writeColumn(Table_Abstract table, String column) throws Exception {
        int col = table.column_indexOfColumn(column);
        // For the column V of table S with key ID, this gives "UPDATE S SET V = ? WHERE ID = ?".
        // Rows whose ID is not in the SQL table update nothing.
        String sql = "UPDATE " + table.name() + " SET " + column + " = ? WHERE " + table.column_name(0) + " = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int row = 0; row < table.row_count(); row++) {
                setValue(statement, 1, table, row, col);
                setValue(statement, 2, table, row, 0);
                statement.addBatch();
            }
            statement.executeBatch();
        }
        connection.commit();
    }

    /** Writes the table into the SQL table of its name, adding what columns it lacks; rows are merged on the key column. */
    public void save(Table_Abstract table, String keyColumn) throws Exception {
        // The table is created with the key column alone. The loop below then adds every column,
        // the key included, each with its own type.
        Table_Memory columns = new Table_Memory();
        columns.setName(table.name());
        columns.column_append(keyColumn, table.column_type(table.column_indexOfColumn(keyColumn)));
        createTable(columns);
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int col = 0; col < table.column_count(); col++) {
            addColumn(table.name(), table.column_name(col), table.column_type(col));
            names.append(col > 0 ? ", " : "").append(table.column_name(col));
            values.append(col > 0 ? ", ?" : "?");
        }
        // With columns ID and V, the names become "ID, V" and the values "?, ?". A row whose key
        // matches is updated, and any other row is inserted.
        String sql = "MERGE INTO " + table.name() + " (" + names + ") KEY (" + keyColumn + ") VALUES (" + values + ")";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int row = 0; row < table.row_count(); row++) {
                for (int col = 0; col < table.column_count(); col++) {
                    // Parameters are numbered from 1, so column col fills parameter col + 1.
                    setValue(statement, col + 1, table, row, col);
                }
                statement.addBatch();
            }
            statement.executeBatch();
        }
        connection.commit();
    }

    public void execute(String sql) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
        connection.commit();
    }

    protected static void setValue(PreparedStatement statement, int index, Table_Abstract table, int row, int col) throws Exception {
        // Int and Short columns bind as int and Text as string. Every other type, Float included,
        // binds as double.
        switch (table.column_type(col)) {
            case Int:
            case Short:
                statement.setInt(index, table.getInt(row, col));
                break;
            case Text:
                statement.setString(index, table.getString(row, col));
                break;
            default:
                statement.setDouble(index, table.getDouble(row, col));
        }
    }

    /**
     * The reverse of dataType, though not exactly: Short becomes INTEGER and comes back as Int.
     * Any type without a case becomes VARCHAR.
     */
    protected static String sqlType(DataType type) {
        switch (type) {
            case Int:
            case Short:
                return "INTEGER";
            case Float:
                return "REAL";
            case Double:
                return "DOUBLE PRECISION";
            default:
                return "VARCHAR";
        }
    }

    /**
     * Integer SQL types, BIGINT included, read as Int, REAL as Float, and other numeric types as
     * Double. Anything else is read as Text.
     */
    protected static DataType dataType(int sqlType) {
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.BIGINT:
                return DataType.Int;
            case Types.REAL:
                return DataType.Float;
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return DataType.Double;
            default:
                return DataType.Text;
        }
    }

    protected String urlPrefix = "";
    protected String database = "";
    protected String url = "";
    /**
     * The one connection that every statement and commit in this class goes through.
     */
    protected Connection connection;
    protected boolean connected = false;
}
