/*
 * Uses QuickWebLoader unchanged; onCreate only calls the superclass.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.os.Bundle;

import com.quick.jsbridge.view.QuickWebLoader;

public class LoginActivity extends QuickWebLoader {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
