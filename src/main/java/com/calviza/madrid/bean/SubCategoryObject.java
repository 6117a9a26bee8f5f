/*
 * Holds one sub-category row's title and lock flag, both set in the constructor and only read
 * afterwards.
 */
package com.calviza.madrid.bean;

public class SubCategoryObject {

    private String title;
    private boolean locked;

    public SubCategoryObject(String title, boolean locked) {
        this.title = title;
        this.locked = locked;
    }

    public String getTitle() {
        return title;
    }

    public boolean getLocked() {
        return locked;
    }
}
