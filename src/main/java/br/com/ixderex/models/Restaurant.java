/*
 * A restaurant's id and name, parsed from JSON and written to or read from a Parcel while nested
 * inside a Dish.
 */
package br.com.ixderex.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson-mapped: field names are the JSON keys. Parcelable so a Dish can carry it in an Intent.
 */
public class Restaurant implements Parcelable {
    String id;
    String name;

    public Restaurant() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them, so the two methods must change
     * together.
     */
    protected Restaurant(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>() {
        @Override
        public Restaurant createFromParcel(Parcel in) {
            return new Restaurant(in);
        }

        @Override
        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };
}
