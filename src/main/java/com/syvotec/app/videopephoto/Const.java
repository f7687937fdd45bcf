/*
 * Holds one app-wide compile-time switch, adsEnabled, that other code reads as a constant.
 */
package com.syvotec.app.videopephoto;

/**
 * App-wide switches.
 */
public class Const {
    public static final boolean adsEnabled = true;
}
