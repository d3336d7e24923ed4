/*
 * Stand-in for the licensing library, which cannot be had here (see README.md). It knows only the
 * product of an unlicensed install.
 */
package com.prirovan.licensing;

public enum ProductCode {
    TRIAL(0);

    private final int id;

    ProductCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
