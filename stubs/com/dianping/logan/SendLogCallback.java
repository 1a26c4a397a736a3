// Stand-in for the Logan logging library (not served): the upload's result callback.
package com.dianping.logan;

public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
