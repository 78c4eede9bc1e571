// Stand-in for Google Places API for Android (com.google.android.gms.location.places), which no registry here serves in a build that fits; only the members the app calls.
package com.google.android.gms.location.places;

/** Restricts autocomplete results; here only to a country (ISO 3166-1 alpha-2). */
public final class AutocompleteFilter {
    private final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {
        private String country;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
