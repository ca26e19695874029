/*
 * Holds a color string and a package-private index.
 */
package com.fenvario.trollsbook.model;

public class ModelSetColor {

    public String color;
    int index;

}
