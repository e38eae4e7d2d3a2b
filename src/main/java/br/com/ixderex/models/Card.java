/*
 * A stored payment card as the API sends it: its id, the masked number, the brand, and whether it
 * is still shown.
 */
package br.com.ixderex.models;

/**
 * Gson-mapped: field names are the JSON keys. A deleted card stays on the server with visible
 * false.
 */
public class Card {
    String id;
    String mask;
    String brand;
    boolean visible;

    public String getId() {
        return id;
    }

    public String getMask() {
        return mask;
    }

    public String getBrand() {
        return brand;
    }

    public boolean isVisible() {
        return visible;
    }
}
