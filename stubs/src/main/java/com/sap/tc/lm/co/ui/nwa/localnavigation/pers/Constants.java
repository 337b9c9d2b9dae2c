// Stand-in for the personalization beans' result codes, written from the navigation engine's calls.
package com.sap.tc.lm.co.ui.nwa.localnavigation.pers;

public class Constants {

    public static final short CODE_SUCCESS = 0;

    public static final short CODE_REMOTE_EXCEPTION = 2;
}
