/*
 * Declares Callback as an interface with no methods; HandlerHolder stores one.
 */
package com.fenlaza.jts.ui.handler;

public interface Callback {
}
