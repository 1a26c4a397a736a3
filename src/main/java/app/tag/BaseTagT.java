/*
 * Declares an empty abstract class, which can be subclassed but not instantiated directly.
 */
package app.tag;

public abstract class BaseTagT {
}
