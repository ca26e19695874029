package com.fenvario.trollsbook.model;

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
}
