/*
 * Builds category data in memory instead of reading storage: getAllCategoryData returns twenty
 * Category objects with ids 1 to 20, and getSubCategoryData returns a one-element list holding the
 * fixed string "imgName" whatever id it is given.
 */
package com.fenvario.trollsbook.database;

import com.fenvario.trollsbook.model.Category;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess_trollsbook {

    public static List<Category> getAllCategoryData(){
        List<Category> list = new ArrayList<>();
        for (int i=1;i<=20;i++){
            Category category = new Category();
            category.id = i;
            list.add(category);
        }
        return list;
    }

    public static List<String> getSubCategoryData(int cate_id){
        List<String> list = new ArrayList<>();
        Category category = new Category();
        category.id = cate_id;
        category.imgName = "imgName";
        list.add(category.imgName);
        return list;
    }
}
