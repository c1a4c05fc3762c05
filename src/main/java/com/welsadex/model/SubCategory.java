/*
 * Gson model of a subcategory: id, name from "sub_cat_name" and thumbnail path. It is the element
 * type of Category's sub_cat list.
 */
package com.welsadex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubCategory implements Serializable {

    /**
     * Boxed, so a missing "id" reads as null.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("sub_cat_name")
    @Expose
    private String subCategoryName;

    @SerializedName("thumb_path")
    @Expose
    private String thumbPath;

    public Integer getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}
