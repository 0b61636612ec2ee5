/*
 * Declares an empty marker interface that Listener extends and Summary implements.
 */
package doh;

public abstract interface Token {
}
