/*
 * Gson model pairing a numeric id with a display name, read from "id" and "name".
 */
package com.welsadex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamedItem implements Serializable {

    /**
     * Boxed, so a missing "id" stays null rather than becoming 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
