/*
 * Declares an empty package-private class with no members.
 */
package com.quavador.util;

class EmptyStub {

}
