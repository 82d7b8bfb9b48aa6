/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brivono.core;

class Placeholder {
}
