/*
 * Holds one configurable product attribute as Gson reads it from JSON, with each field filled from
 * the key named in its annotation. Nested lists carry the selectable values and the per-language
 * names. Only getters are exposed, so nothing changes a field after parsing, and being
 * Serializable the object can be passed on whole with its nested objects.
 */
package com.velvivia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Attribute implements Serializable {
    @SerializedName("attribute_values")
    private ArrayList<AttributeValues> attribute_values;
    @SerializedName("is_required")
    private boolean is_required;
    @SerializedName("product_attribute_id")
    private int product_attribute_id;
    @SerializedName("default_value")
    private String default_value;
    @SerializedName("text_prompt")
    private String text_prompt;
    /**
     * The JSON key is localized_names but the field is attributeInfo. The field can be renamed
     * while the annotation stays, but changing the annotation text breaks the mapping.
     */
    @SerializedName("localized_names")
    private ArrayList<AttributeInfo> attributeInfo;
    @SerializedName("id")
    private int id;

    public ArrayList<AttributeInfo> getAttributeInfo() {
        return attributeInfo;
    }

    public ArrayList<AttributeValues> getAttribute_values() {
        return attribute_values;
    }

    public String getDefault_value() {
        return default_value;
    }

    public boolean isIs_required() {
        return is_required;
    }

    public String getText_prompt() {
        return text_prompt;
    }

    public int getProduct_attribute_id() {
        return product_attribute_id;
    }

    public static class AttributeInfo implements Serializable {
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
