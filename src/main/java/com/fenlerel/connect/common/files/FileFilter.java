/*
 * Holds filter criteria: a substring, an ordered list of suffixes, and sets of MIME prefixes and
 * banned extensions. The getters hand out the live collections, so callers can add to them in
 * place.
 */
package com.fenlerel.connect.common.files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileFilter {

    /**
     * Defaults to the empty string rather than null, so an unconfigured filter has an empty
     * substring.
     */
    private String substring = "";
    private List<String> suffixes = new ArrayList<>();
    private Set<String> mimePrefixes = new HashSet<>();
    private Set<String> bannedExtensions = new HashSet<>();

    public FileFilter() {
    }

    public FileFilter(String substring) {
        this.substring = substring;
    }

    /**
     * Copies the given suffixes into the filter's own list, so later changes to the caller's list
     * do not reach the filter. A null list leaves the suffixes empty.
     */
    public FileFilter(String substring, List<String> suffixes) {
        this.substring = substring;
        if (suffixes != null) {
            this.suffixes.addAll(suffixes);
        }
    }

    public Set<String> getBannedExtensions() {
        return bannedExtensions;
    }

    public Set<String> getMimePrefixes() {
        return mimePrefixes;
    }

    public String getSubstring() {
        return substring;
    }

    public List<String> getSuffixes() {
        return suffixes;
    }

    public void setBannedExtensions(Set<String> bannedExtensions) {
        this.bannedExtensions = bannedExtensions;
    }

    public void setMimePrefixes(Set<String> mimePrefixes) {
        this.mimePrefixes = mimePrefixes;
    }

    public void setSubstring(String substring) {
        this.substring = substring;
    }

    /**
     * Unlike the constructor, this keeps the caller's list by reference, and a null argument makes
     * getSuffixes return null.
     */
    public void setSuffixes(List<String> suffixes) {
        this.suffixes = suffixes;
    }
}
