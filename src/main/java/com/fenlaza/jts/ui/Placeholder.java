/*
 * Empty package-private class with no fields, methods or constructor of its own.
 */
package com.fenlaza.jts.ui;

class Placeholder {
}
