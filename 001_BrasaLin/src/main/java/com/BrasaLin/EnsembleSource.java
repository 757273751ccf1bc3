package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;

/**
 * The station values behind the traces of two gathers: for a trace of the primary (shot) gather its receiver, for
 * a trace of the secondary (receiver) gather its shot, with the station's value of the first layer's data kind.
 */
public class EnsembleSource {
	public EnsembleSource(EnsembleContainer gathers, DataKind kind) {
		AppContext context = AppContext.getInstance();
		this.gathers = gathers;
		this.kind = kind;
		this.column = context.columnName(0, kind);
		this.shots = context.shotTable();
		this.receivers = context.receiverTable();
		this.shotRows = context.getShotIndexMap();
		this.receiverRows = context.getReceiverIndexMap();
	}

	public DataKind getDataKind() {
		return kind;
	}

	public int getPrimaryNumber(int index) {
		return station(gathers.primaryEnsemble, index, Ensemble.ReceiverTable);
	}

	public double getPrimaryValue(int index) {
		int id = getPrimaryNumber(index);
		return receivers.getDouble(receiverRows.get(id), receivers.column_indexOfColumn(column));
	}

	public int getSecondaryNumber(int index) {
		return station(gathers.secondaryEnsemble, index, Ensemble.ShotTable);
	}

	public double getSecondaryValue(int index) {
		int id = getSecondaryNumber(index);
		return shots.getDouble(shotRows.get(id), shots.column_indexOfColumn(column));
	}

	protected static int station(Ensemble gather, int index, String column) {
		return (int) gather.trace(index).header().getDouble(gather.dictionary().getEntryIndex(Ensemble.TraceTable, column));
	}

	protected final EnsembleContainer gathers;
	protected final DataKind kind;
	protected final String column;
	protected final Table_Abstract shots;
	protected final Table_Abstract receivers;
	protected final HashMap_Integer shotRows;
	protected final HashMap_Integer receiverRows;
}
