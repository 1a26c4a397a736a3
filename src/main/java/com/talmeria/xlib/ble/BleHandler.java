/*
 * Empty abstract class that declares no fields, methods or behavior.
 */
package com.talmeria.xlib.ble;

public abstract class BleHandler {

}
