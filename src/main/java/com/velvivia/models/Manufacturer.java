/*
 * Models a manufacturer with a plain name and description, a list of per-language names and a
 * single image, all filled by Gson from the annotated keys.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Manufacturer implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * Kept beside the plain name field; nothing here picks an entry by language_id.
     */
    @SerializedName("localized_names")
    private ArrayList<Localized_names> localized_names;
    @SerializedName("image")
    private Image image;
    @SerializedName("id")
    private int id;

    public Image getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Localized_names> getLocalized_names() {
        return localized_names;
    }

    public String getName() {
        return name;
    }

    public static class Localized_names implements Serializable {
        @SerializedName("localized_name")
        private String localized_name;
        @SerializedName("language_id")
        private int language_id;

        public String getLocalized_name() {
            return localized_name;
        }

        public int getLanguage_id() {
            return language_id;
        }

    }

    /**
     * This Image maps only src, unlike Product.Images, which also maps attachment.
     */
    public static class Image implements Serializable {
        @SerializedName("src")
        private String src;

        public String getSrc() {
            return src;
        }
    }

    public int getId() {
        return id;
    }

}
