/*
 * Orders FileStore objects by name with String.compareTo; a null on either side counts as equal.
 */
package com.BrasaLin;

import java.util.Comparator;

public class NamedItemComparator implements Comparator<FileStore> {
    // by name
    @Override
    public int compare(FileStore fileStore, FileStore other) {
        if(fileStore== null){
            return 0;
        }
        if (other== null) {
            return 0;
        }
        return (fileStore.getName()).compareTo(other.getName());
    }

}
