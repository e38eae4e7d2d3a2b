/*
 * A delivery group, either parsed from JSON or built locally from a Google place lookup plus the
 * chosen lunch and snack delivery times.
 */
package br.com.ixderex.models;

/**
 * Gson-mapped: field names are the JSON keys. Also built from a place's details when a new group is
 * created.
 */
public class Group {
    String id;
    String name;
    String address;
    String place_id;
    String delivery_time_lunch;
    String delivery_time_snack;
    String group_avatar;

    public Group() {
    }

    /**
     * Leaves id and group_avatar null, because the place details carry neither; response and its
     * result must both be non-null.
     */
    public Group(GooglePlaceResponse response, String lunchTime, String snackTime) {
        this.name = response.getResult().getName();
        this.place_id = response.getResult().getPlace_id();
        this.address = response.getResult().getFormatted_address();
        this.delivery_time_lunch = lunchTime;
        this.delivery_time_snack = snackTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getDelivery_time_lunch() {
        return delivery_time_lunch;
    }

    public String getDelivery_time_snack() {
        return delivery_time_snack;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }
}
