/*
 * Named group of ModelSetColor entries; the list starts empty and getSetColors returns it so
 * callers can change it directly.
 */
package com.fenvario.trollsbook.model;

import java.util.ArrayList;
import java.util.List;

public class ModelColor {
    public String name;
    private List<ModelSetColor> setColors = new ArrayList<>();

    public List<ModelSetColor> getSetColors() {
        return setColors;
    }
}
