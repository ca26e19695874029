package com.fenvario.trollsbook.model;

import java.util.Objects;

/**
 * Pairs a saved image path with the ref_id passed on when reopening it for editing.
 */
public class StoreColorModel {

    public String image_path;
    public int ref_id;

    public StoreColorModel(String image_path, int ref_id) {
        this.image_path = image_path;
        this.ref_id = ref_id;
    }

    /**
     * A saved work is known by its file, so two models with the same path are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StoreColorModel && Objects.equals(image_path, ((StoreColorModel) o).image_path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(image_path);
    }
}
