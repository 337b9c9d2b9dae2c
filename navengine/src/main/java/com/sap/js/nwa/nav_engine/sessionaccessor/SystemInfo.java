package com.sap.js.nwa.nav_engine.sessionaccessor;

import java.io.Serializable;

/**
 * The system information an InternalContext can hold; nothing fills it yet.
 */
public class SystemInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
