package com.google.android.gms.location.places;

/**
 * Stands in for Google Play services' AutocompleteFilter (Places client). The type filter is kept
 * but not sent: the stand-in's requests carry input, bounds and key only.
 */
public class AutocompleteFilter {

    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static final class Builder {

        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
