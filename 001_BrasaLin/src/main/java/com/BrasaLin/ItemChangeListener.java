package com.BrasaLin;

public interface ItemChangeListener {
    void onItemChanged(Item itemLayer, int changeFlags, boolean needsRefresh);
}
