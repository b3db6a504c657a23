/*
 * Generic extra account data: eight text fields, two integers and two floats, with no fixed
 * meaning here.
 */
package com.evvemex.sdk.entity;

public interface FreeTextEntity {
    String getText1();

    String getText2();

    int getInt1();

    int getInt2();

    float getDec1();

    float getDec2();

    String getText3();

    String getText4();

    String getText5();

    String getText6();

    String getText7();

    String getText8();
}
