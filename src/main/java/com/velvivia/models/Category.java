/*
 * Models a catalog category with its image, parent id, and per-language names and descriptions,
 * filled by Gson from the annotated keys. Categories link into a tree only through
 * parent_category_id, since no child list is held.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {
    @SerializedName("image")
    private CategoryImage categoryImage;
    /**
     * An int, so an absent key reads as 0; nothing here defines which value marks a top-level
     * category.
     */
    @SerializedName("parent_category_id")
    private int parent_category_id;
    @SerializedName("localized_info")
    private ArrayList<CategoryInfo> categoryInfo;
    @SerializedName("id")
    private int id;

    /**
     * Sets only the id and leaves the image and localized info null. Gson does not call this
     * constructor and fills the fields by reflection instead.
     */
    public Category(int id) {
        this.id = id;
    }

    public int getParent_category_id() {
        return parent_category_id;
    }

    public CategoryImage getCategoryImage() {
        return categoryImage;
    }

    public ArrayList<CategoryInfo> getCategoryInfo() {
        return categoryInfo;
    }

    public int getId() {
        return id;
    }

    public static class CategoryImage implements Serializable {
        @SerializedName("src")
        private String src;

        @SerializedName("attachment")
        private String attachment;

        public String getSrc() {
            return src;
        }

        public String getAttachment() {
            return attachment;
        }



    }

    public  static class CategoryInfo implements Serializable {
        @SerializedName("category_name")
        private String category_name;
        @SerializedName("language_id")
        private int language_id;
        @SerializedName("description")
        private String description;

        public String getDescription() {
            return description;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getLanguage_id() {
            return language_id;
        }
    }

}
