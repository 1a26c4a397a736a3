/*
 * Reads a QuickBean from the starting Intent, or uses a default one, and shows a QuickFragment for
 * it under the tag "quick", filling the content area.
 */
package com.quick.jsbridge.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quick.jsbridge.bean.QuickBean;

/**
 * A screen that shows the web page of its "bean" extra (a QuickBean) in a QuickFragment.
 */
public class QuickWebLoader extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "quick";

    public QuickFragment fragment;
    public QuickBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = (QuickBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            bean = new QuickBean();
        }
        // a re-created screen gets its fragment back from the fragment manager
        fragment = (QuickFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            // A fragment restored by the manager keeps its own arguments, so the bean read above
            // reaches only a newly made fragment. commitNow adds that fragment before onCreate
            // returns.
            fragment = QuickFragment.newInstance(bean);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }
}
