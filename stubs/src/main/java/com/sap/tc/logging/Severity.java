// Stand-in for the engine's trace severities, written from the callers' use: ordered levels, a
// location logs a message whose severity is at least its own.
package com.sap.tc.logging;

public class Severity {

    public static final int DEBUG = 100;

    public static final int INFO = 300;

    public static final int WARNING = 400;

    public static final int ERROR = 500;
}
