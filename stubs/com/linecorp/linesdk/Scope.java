// Stand-in for the LINE SDK (not served): a permission scope, identified by its code.
package com.linecorp.linesdk;

public class Scope {

    /** The profile scope. */
    public static final Scope c = new Scope("profile");

    public final String code;

    public Scope(String code) {
        this.code = code;
    }
}
