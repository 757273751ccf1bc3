package com.BrasaLin;

import java.util.Comparator;

public class NamedItemComparator implements Comparator<FileStore> {
    // by name
    @Override
    public int compare(FileStore fileStore, FileStore fileStore1) {
        FileStore fs = fileStore;
        if(fs== null){
            return 0;
        }
        fs = fileStore1;
        if (fs== null) {
            return 0;
        }
        return (fileStore.getName()).compareTo(fileStore1.getName());
    }

}
