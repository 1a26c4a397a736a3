/*
 * Holds a request code kept apart from FileChooser.REQUEST_CODE, which is 2.
 */
package com.quick.jsbridge.control;

public class WebloaderControl {
    /**
     * Request code of the activities a page hands its URL over to.
     */
    public static final int INTENT_REQUEST_CODE = 1;
}
