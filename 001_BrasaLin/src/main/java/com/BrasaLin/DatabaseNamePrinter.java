package com.BrasaLin;

import com.mongodb.Block;

/**
 * Prints each database name the MongoDB server still holds after DataExportMenu drops a database.
 */
class DatabaseNamePrinter implements Block<String> {
    final DataExportMenu owner;

    DatabaseNamePrinter(final DataExportMenu owner) {
        this.owner = owner;
    }

    @Override
    public void apply(String name) {
        System.out.println(name);
    }
}
