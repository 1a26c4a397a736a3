/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package cn.dorvebex.cdm.dm.util;

public abstract class AbstractHolderD {
}
