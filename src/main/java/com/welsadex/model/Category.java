/*
 * Gson model of a category: its name, a thumbnail path and the list of subcategories read from
 * "sub_cat". It is Serializable, so it can be put in an Intent or Bundle.
 */
package com.welsadex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("thumb_path")
    @Expose
    private String thumbPath;

    /**
     * Stays null when the JSON has no "sub_cat" key, so callers must check before iterating.
     */
    @SerializedName("sub_cat")
    @Expose
    private List<SubCategory> subCategories = null;

    public String getCategoryName() {
        return categoryName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }
}
