/*
 * Pairs an ISO country string with a numeric code, mapped to and from JSON under the names iso and
 * code, with unknown JSON fields ignored.
 */
package com.fenlerel.connect.client.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryCode implements Comparable<CountryCode> {

    @JsonProperty
    private String iso;

    @JsonProperty
    private int code;

    public CountryCode() {
    }

    public CountryCode(final String iso, final int code) {
        this.iso = iso;
        this.code = code;
    }

    @Override
    public int compareTo(final CountryCode another) {
        // Orders by the iso string alone, so the code value plays no part and entries sharing an
        // iso compare as equal.
        return this.iso.compareTo(another.iso);
    }

    @JsonProperty("code")
    public int getCode() {
        return this.code;
    }

    @JsonProperty("iso")
    public String getIso() {
        return this.iso;
    }

    @JsonProperty("code")
    public void setCode(final int code) {
        this.code = code;
    }

    @JsonProperty("iso")
    public void setIso(final String iso) {
        this.iso = iso;
    }
}
