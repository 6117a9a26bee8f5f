/*
 * Plain holder for one phrase pair, a Catalan text and a Bulgarian text, with a getter and a
 * setter for each.
 */
package com.calviza.madrid.bean;

public class Phrase {

   private String catalan;
    private String bulgarian;

    public String getCatalan() {
        return catalan;
    }

    public void setCatalan(String catalan) {
        this.catalan = catalan;
    }

    public String getBulgarian() {
        return bulgarian;
    }

    public void setBulgarian(String bulgarian) {
        this.bulgarian = bulgarian;
    }
}
