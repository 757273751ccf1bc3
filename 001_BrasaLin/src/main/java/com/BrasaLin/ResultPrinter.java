/*
 * Serves as the completion callback for an asynchronous MongoDB operation that returns no value.
 * On success it prints a fixed message to standard output, and on failure it prints the error's
 * text; it also keeps the DataExportMenu that created it.
 */
package com.BrasaLin;

import com.mongodb.async.SingleResultCallback;

class ResultPrinter implements SingleResultCallback<Void> {
    final DataExportMenu owner;
    private static final String text;
    static {
        char[] charArray = "".toCharArray();
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ ((i % 5 == 0) ? 61 : ((i % 5 == 1) ? 115 : ((i % 5 == 2) ? 5 : ((i % 5 == 3) ? 71 : 16)))));
        }
        text = new String(charArray).intern();
    }

    ResultPrinter(final DataExportMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Void result, Throwable t) {
        System.out.println(t == null ? ResultPrinter.text : t.toString());
    }
}
