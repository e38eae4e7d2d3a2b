/*
 * Lets headers and dishes share one list, told apart by getItemType.
 */
package br.com.ixderex.models;

/**
 * One cell of the dish grid: item type 0 is a category header, 1 is a dish.
 */
public interface GridItem {
    int getItemType();

    String getTitle();
}
