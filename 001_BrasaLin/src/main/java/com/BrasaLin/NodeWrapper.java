/*
 * Wraps one Dataset, returned unchanged by getNode, with a constant text form.
 */
package com.BrasaLin;

public class NodeWrapper {
    Dataset node;

    public NodeWrapper(Dataset node) {
        this.node= node;
    }

    public Dataset getNode() {
        return node;
    }

    @Override
    public String toString() {
        return "";
    }
}
