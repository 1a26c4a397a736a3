/*
 * Declares the single callback through which an error message reaches a view.
 */
package cn.dorvebex.cdm.dm.base;

public interface BaseView {

    void toError(String error);
}
