/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenlaza.jts.services;

class Placeholder {
}
