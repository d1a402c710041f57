/*
 * Describes one selectable value of an attribute, with an optional color swatch string and its
 * names per language, all filled by Gson from the annotated JSON keys.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AttributeValues implements Serializable {
    /**
     * Kept as the raw string from JSON and parsed nowhere here; it is null when the key is absent.
     */
    @SerializedName("color_squares_rgb")
    private String color_squares_rgb;
    @SerializedName("id")
    private int id;
    @SerializedName("localized_names")
    private ArrayList<AttributeValuesInfo> attributeValuesInfo;

    public ArrayList<AttributeValuesInfo> getAttributeValuesInfo() {
        return attributeValuesInfo;
    }

    public String getColor_squares_rgb() {
        return color_squares_rgb;
    }

    public static class AttributeValuesInfo implements Serializable {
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

    public int getId() {
        return id;
    }
}
