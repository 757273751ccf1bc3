package com.BrasaLin;

/**
 * A handle on where a panel's data is kept: the data folder and its table store.
 */
public class DataHandle {
    public final String dataPath;

    public DataHandle(String dataPath) {
        this.dataPath = dataPath;
    }

    public DataSource getDataSource() {
        return AppContext.getInstance().getDataSource();
    }
}
