/*
 * Gives bridge code the Activity and Context; QuickFragment implements it.
 */
package com.quick.jsbridge.view;

import android.app.Activity;
import android.content.Context;

/**
 * The screen a page is shown in.
 */
public interface IPageControl {
    Activity getActivity();

    Context getContext();
}
