package com.welsadex.model;

import java.io.Serializable;

/**
 * One line-standing duration choice: its hours label, its price text and its position in the
 * list. Carried between screens as a Serializable.
 */
public class Duration implements Serializable {

    private String time;
    private String price;
    private int index;

    /**
     * All three values are fixed at construction; time and price are display text kept exactly as
     * given.
     */
    public Duration(String time, String price, int index) {
        this.time = time;
        this.price = price;
        this.index = index;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public int getIndex() {
        return index;
    }
}
