/*
 * Always reports type 0 and returns the title it was built with.
 */
package br.com.ixderex.models;

/**
 * Category header of the dish grid.
 */
public class HeaderItem implements GridItem {
    private String title;

    public HeaderItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
