/*
 * One placed order as parsed from JSON, nesting the ordered Dish and the Group it is delivered to.
 * The flags say whether the order was promoted and whether it can still be cancelled.
 * Util.convertToRepositoryFormat turns its date into the yyyy-MM-dd form.
 */
package br.com.ixderex.models;

/**
 * Gson-mapped: field names are the JSON keys. date comes in the API format dd/MM/yyyy.
 */
public class Order {
    String id;
    String code;
    String date;
    String menu_kind;
    boolean is_promoted;
    String created_at;
    boolean can_cancelled;
    Dish dish;
    Group group;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getMenu_kind() {
        return menu_kind;
    }

    public boolean is_promoted() {
        return is_promoted;
    }

    public String getCreated_at() {
        return created_at;
    }

    public boolean isCan_cancelled() {
        return can_cancelled;
    }

    public Dish getDish() {
        return dish;
    }

    public Group getGroup() {
        return group;
    }
}
