/*
 * Serializable page settings holding a URL, style, orientation and permissions flag, with defaults
 * and a copy method.
 */
package com.quick.jsbridge.bean;

import java.io.Serializable;

public class QuickBean implements Serializable {
    public static final String PAGE_FROM_AD_LOADING = "ad_loading";
    public static final String PAGE_FROM_LINK = "link";
    public static final String PAGE_FROM_PUSH = "push";
    public String pageUrl = "about:blank";
    public int pageStyle = 1;
    public boolean isPermissions = false;
    public int orientation = 1;

    /**
     * Builds a new bean with orientation, pageStyle and pageUrl carried over; isPermissions is not
     * set, so the copy keeps its default of false.
     */
    public QuickBean copy() {
        QuickBean bean = new QuickBean();
        bean.orientation = orientation;
        bean.pageStyle = pageStyle;
        bean.pageUrl = pageUrl;
        return bean;
    }

    public QuickBean() {
    }

    public QuickBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
