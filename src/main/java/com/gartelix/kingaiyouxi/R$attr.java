/*
 * Declares an attribute-ID class that has no constants, only a public no-argument constructor.
 */
package com.gartelix.kingaiyouxi;

public final class R$attr {
    public R$attr() {
    }
}
