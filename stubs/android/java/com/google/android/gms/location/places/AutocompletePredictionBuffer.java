package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Play services' AutocompletePredictionBuffer (Places client): the
 * predictions of one request, readable until release().
 */
public class AutocompletePredictionBuffer {

    private List<AutocompletePrediction> predictions;

    /**
     * Holds no Status, unlike Play services' buffer, so failure and no match look alike.
     */
    AutocompletePredictionBuffer(List<AutocompletePrediction> predictions) {
        this.predictions = new ArrayList<>(predictions);
    }

    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    public AutocompletePrediction get(int position) {
        if (predictions == null) {
            throw new IllegalStateException("buffer already released");
        }
        return predictions.get(position);
    }

    public void release() {
        predictions = null;
    }
}
