package com.zendenor.bosch.esi.updateclient.tree;

import com.zendenor.bosch.esi.updateclient.job.UpdateJob;

import java.util.List;

/**
 * A product row of the job tree: its name, whether the user selected it for installation, and
 * its update jobs. Equality is identity, so tree lookups find the very node.
 */
public class ProductVo {

    private String name;
    private boolean selected;
    private List<UpdateJob> components;

    public ProductVo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<UpdateJob> getComponents() {
        return components;
    }

    public void setComponents(List<UpdateJob> components) {
        this.components = components;
    }

    public String toString() {
        return name;
    }
}
