package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;

/**
 * Gives the traces of an ensemble the values of their receiver, as ShotHeaderBuilder does with the receiver table.
 */
public class ReceiverHeaderBuilder extends ShotHeaderBuilder {
    public static ReceiverHeaderBuilder getInstance() {
        return instance;
    }

    @Override
    public void addHeaders(Ensemble ensemble) {
        addHeaders(ensemble, AppContext.getInstance().receiverTable(), Ensemble.ReceiverTable);
    }

    private static final ReceiverHeaderBuilder instance = new ReceiverHeaderBuilder();
}
