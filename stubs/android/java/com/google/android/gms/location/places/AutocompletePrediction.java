package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stands in for Google Play services' AutocompletePrediction (Places client): one prediction of
 * the Places web service. Texts come back plain; the style (spans on the matched part) is ignored.
 */
public class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primaryText;
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return secondaryText;
    }
}
