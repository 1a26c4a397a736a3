// Stand-in for the MobSDK core of ShareSDK (not served): records the privacy-consent answer.
package com.mob;

public final class MobSDK {
    private static boolean policyGranted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

}
