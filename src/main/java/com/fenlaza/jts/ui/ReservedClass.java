/*
 * Declares a package-private class with no members.
 */
package com.fenlaza.jts.ui;

class  ReservedClass {}
