/*
 * Declares query and response callbacks; listeners are also Tokens.
 */
package doh;

public abstract interface Listener extends doh.Token {
public abstract doh.Token onQuery(java.lang.String id);
public abstract void onResponse(doh.Token token, doh.Summary summary);
}
