/*
 * Unifies two kinds of group search result, a stored Group and a Places autocomplete prediction,
 * so both fit in one list; isPrediction records which constructor built it.
 */
package br.com.ixderex.models;

import com.google.android.gms.location.places.AutocompletePrediction;

public class GroupResults {
    String name;
    String id;
    String place_id;
    boolean isPrediction;
    String secondaryText;
    String address;

    public GroupResults(Group group) {
        name = group.getName();
        id = group.getId();
        place_id = group.getPlace_id();
        isPrediction = false;
        address = group.getAddress();
    }

    /**
     * A prediction leaves id and address null, just as a Group leaves secondaryText null. Passing
     * null to getPrimaryText and getSecondaryText gives plain text without match styling.
     */
    public GroupResults(AutocompletePrediction place) {
        this.place_id = place.getPlaceId();
        this.name = place.getPrimaryText(null).toString();
        this.isPrediction = true;
        this.secondaryText = place.getSecondaryText(null).toString();
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getPlace_id() {
        return place_id;
    }

    public boolean isPrediction() {
        return isPrediction;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getAddress() {
        return address;
    }
}
