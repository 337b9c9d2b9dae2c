// Stand-in for the engine's session share exception of the same name.
package com.sap.engine.session.data.share.exceptions;

public class TooManyHashtablesException extends Exception {

    private static final long serialVersionUID = 1L;

    public TooManyHashtablesException(String message) {
        super(message);
    }
}
