/*
 * Holds one dish as parsed from JSON and lets it travel between screens in a Parcel, nested
 * Restaurant included. As a GridItem it reports type 1 and uses its name as its title, so the grid
 * can mix it with HeaderItem rows.
 */
package br.com.ixderex.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Gson-mapped: field names are the JSON keys. A dish cell of the grid (type 1) and Parcelable for
 * the details screen.
 */
public class Dish implements GridItem, Parcelable {
    String id;
    String name;
    String price;
    String about;
    String category;
    String dish_avatar;
    Restaurant restaurant;

    public Dish() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods, or values land in the wrong fields.
     */
    protected Dish(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
        about = in.readString();
        category = in.readString();
        dish_avatar = in.readString();
        // Restaurant's class loader is needed to find its CREATOR; a null restaurant written by
        // writeParcelable reads back as null.
        restaurant = in.readParcelable(Restaurant.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAbout() {
        return about;
    }

    public String getCategory() {
        return category;
    }

    public String getDish_avatar() {
        return dish_avatar;
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String getTitle() {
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
        dest.writeString(price);
        dest.writeString(about);
        dest.writeString(category);
        dest.writeString(dish_avatar);
        dest.writeParcelable(restaurant, flags);
    }

    public static final Creator<Dish> CREATOR = new Creator<Dish>() {
        @Override
        public Dish createFromParcel(Parcel in) {
            return new Dish(in);
        }

        @Override
        public Dish[] newArray(int size) {
            return new Dish[size];
        }
    };
}
