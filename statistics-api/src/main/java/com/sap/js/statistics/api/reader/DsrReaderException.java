/*
 * Checked exception thrown by the reader classes, carrying a message and optionally the exception
 * that caused it.
 */
package com.sap.js.statistics.api.reader;

public class DsrReaderException extends Exception {
    public DsrReaderException(String message) {
        super(message);
    }
    
    public DsrReaderException(String message, Throwable e) {
        super(message, e);
    }
}
