/*
 * Turns the GROUPS table into a new list of ModelColor groups on every call, one group per row, in
 * the table's row order.
 */
package com.fenvario.trollsbook.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette: named groups of colours, shown one group a page.
 */
public class ModelGetColors {

    /**
     * Each row holds the group name first and then its hex colours; there are seven groups of six
     * colours.
     */
    private static final String[][] GROUPS = {
            {"Reds", "#F02640", "#E53935", "#FF8A80", "#B71C1C", "#F06292", "#AD1457"},
            {"Oranges", "#FF9800", "#FFB74D", "#F4511E", "#FFCC80", "#E65100", "#FF7043"},
            {"Yellows", "#FFEB3B", "#FFF176", "#FDD835", "#FFC107", "#F9A825", "#FFF9C4"},
            {"Greens", "#4CAF50", "#81C784", "#2E7D32", "#8BC34A", "#CDDC39", "#009688"},
            {"Blues", "#2196F3", "#64B5F6", "#0D47A1", "#03A9F4", "#00BCD4", "#80DEEA"},
            {"Purples", "#9C27B0", "#BA68C8", "#6A1B9A", "#673AB7", "#B39DDB", "#E1BEE7"},
            {"Browns", "#795548", "#A1887F", "#5D4037", "#D7CCC8", "#8D6E63", "#FFE0B2"},
    };

    public static List<ModelColor> getallcolordata() {
        List<ModelColor> list = new ArrayList<>();
        for (String[] group : GROUPS) {
            ModelColor modelColor = new ModelColor();
            modelColor.name = group[0];
            for (int i = 1; i < group.length; i++) {
                ModelSetColor setColor = new ModelSetColor();
                setColor.color = group[i];
                // index counts from 0 within the group: in Greens, #2E7D32 sits at group[3] and
                // gets index 2.
                setColor.index = i - 1;
                modelColor.getSetColors().add(setColor);
            }
            // Row order is kept, so list position 3 is Greens.
            list.add(modelColor);
        }
        return list;
    }
}
