/*
 * Plain holder for location and time-zone fields, with no parsing logic. CountryType pairs the two
 * supported countries with a two-letter code returned by getText.
 */
package com.selvonia.navilink.communication.Protocal;

public class KDTimeZone {

    public int responseCode;
    public String country;
    public String countryAbbreviation;
    public String state;
    public String stateAbbreviation;
    public String placeName;
    public String zipCode;
    public String timeZoneId;
    public String timeZoneName;

    public CountryType countryType;

    public enum CountryType {
        USA("US"), CANADA("CA");
        private final String text;

        private CountryType(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

}
