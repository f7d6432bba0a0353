/*
 * Holds one eagerly created instance, reached through getInstance, with no other members.
 */
package com.fenlenia.lsplat;

public class HsMediaCenter {

    private static final HsMediaCenter ourInstance = new HsMediaCenter();

    public static HsMediaCenter getInstance() {
        return ourInstance;
    }

    private HsMediaCenter() {
    }
}
