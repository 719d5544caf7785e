/*
 * Declares a public final class with no members.
 */
package com.fenlaza.jts.ui;

public final class Placeholder2 {
}
