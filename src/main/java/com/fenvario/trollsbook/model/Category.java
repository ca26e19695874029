package com.fenvario.trollsbook.model;

/**
 * One picture of the book: id names its asset (images/id.png), imgName its reference picture.
 */
public class Category {
    public int id;
    public String imgName;
}
