package com.google.android.gms.location.places;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for Google Play services' Places client. Autocomplete asks the Places web service
 * itself: GET {places.url}/maps/api/place/autocomplete/json?input=..&bounds=..&key=.. where
 * places.url is a system property (default https://maps.googleapis.com) and the key is the app's
 * manifest meta-data com.google.android.geo.API_KEY (empty when absent).
 */
public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new WebGeoDataApi();

    private Places() {
    }

    private static final class WebGeoDataApi implements GeoDataApi {

        private final OkHttpClient http = new OkHttpClient();

        /** The request starts at once on its own thread; await() waits for it. */
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
                final String query, LatLngBounds bounds, AutocompleteFilter filter) {
            // A null bounds throws here, while Play services accepts null bounds for autocomplete.
            final HttpUrl url = HttpUrl.parse(System.getProperty("places.url", "https://maps.googleapis.com"))
                    .newBuilder()
                    .encodedPath("/maps/api/place/autocomplete/json")
                    .addQueryParameter("input", query)
                    .addQueryParameter("bounds", bounds.southwest.latitude + "," + bounds.southwest.longitude + "|"
                            + bounds.northeast.latitude + "," + bounds.northeast.longitude)
                    .addQueryParameter("key", apiKey(client.getContext()))
                    .build();
            final FutureTask<AutocompletePredictionBuffer> task =
                    new FutureTask<>(() -> new AutocompletePredictionBuffer(fetch(url)));
            Thread thread = new Thread(task, "places-autocomplete");
            thread.setDaemon(true);
            thread.start();
            return new PendingResult<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer await() {
                    try {
                        return task.get();
                    } catch (InterruptedException e) {
                        // An interrupted wait gives an empty buffer here, where Play services
                        // gives a result whose status says it was interrupted.
                        Thread.currentThread().interrupt();
                        return new AutocompletePredictionBuffer(new ArrayList<AutocompletePrediction>());
                    } catch (ExecutionException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            };
        }

        /** A failed request gives no predictions, as Play services' buffer with a failed status does. */
        private List<AutocompletePrediction> fetch(HttpUrl url) {
            List<AutocompletePrediction> list = new ArrayList<>();
            try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    System.err.println("Places autocomplete: HTTP " + response.code() + " " + body);
                    return list;
                }
                JsonObject json = new Gson().fromJson(body, JsonObject.class);
                if (json == null || !json.has("predictions")) {
                    return list;
                }
                for (JsonElement e : json.getAsJsonArray("predictions")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject fmt = p.has("structured_formatting") ? p.getAsJsonObject("structured_formatting") : null;
                    String main = fmt != null && fmt.has("main_text") ? fmt.get("main_text").getAsString()
                            : p.get("description").getAsString();
                    String secondary = fmt != null && fmt.has("secondary_text") ? fmt.get("secondary_text").getAsString() : "";
                    list.add(new AutocompletePrediction(p.get("place_id").getAsString(), main, secondary));
                }
            } catch (Exception e) {
                System.err.println("Places autocomplete: " + e);
            }
            return list;
        }

        private static String apiKey(Context context) {
            try {
                Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String key = meta == null ? null : meta.getString("com.google.android.geo.API_KEY");
                return key == null ? "" : key;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
