/*
 * Holds a tool's string label, or its selected and unselected icon resource ids, plus a selection
 * flag that starts false. Each constructor sets only its own fields and leaves the rest at their
 * defaults.
 */
package com.fenvario.trollsbook.model;

public class ToolsModel {

    public String strIcon;
    public int icon;
    public int un_select_icon;
    public boolean isSelect = false;

    public ToolsModel(String strIcon) {
        this.strIcon = strIcon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setUn_select_icon(int un_select_icon) {
        this.un_select_icon = un_select_icon;
    }

    public ToolsModel(int icon, int un_select_icon) {
        this.icon = icon;
        this.un_select_icon = un_select_icon;
    }


    public void setSelect(boolean select) {
        isSelect = select;
    }
}
