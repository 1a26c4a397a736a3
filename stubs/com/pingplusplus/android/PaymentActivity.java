// Stand-in for the Ping++ payment screen (billing, not served): no payment channel is reached; it
// returns at once with pay_result "fail" (unpaid). Only a test may set another result.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "charge";
    private static String testResult;

    /** For tests only: the pay_result the next payments answer (null: unpaid). */
    public static void setTestResult(String payResult) {
        testResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", testResult == null ? "fail" : testResult);
        data.putExtra("error_msg", testResult == null ? "unpaid" : "");
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
