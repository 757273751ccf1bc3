package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * Shows the open project's secondary stations (the receiver table), one row per station.
 */
@SuppressWarnings("serial")
public class SecondaryComponent extends PrimaryComponent {
    @Override
    protected Table_Abstract stations() {
        return AppContext.getInstance().receiverTable();
    }
}
