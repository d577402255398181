package com.norvira.magparents.bean;

/**
 * One entry of the device drop-down menu: the shown name and whether it is the managed device.
 */
public class ContextMenuItem {

    private String text;
    private boolean selected;

    public ContextMenuItem(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }
}
