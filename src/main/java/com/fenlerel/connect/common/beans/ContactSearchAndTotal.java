/*
 * Bundles one page of contact search results with a total count. The String-argument constructor
 * assigns nothing, so results stays null and total stays 0.
 */
package com.fenlerel.connect.common.beans;

public class ContactSearchAndTotal {
    private PaginatedResults<ContactSearchResult> results;
    private int total;

    public ContactSearchAndTotal() {
    }

    /**
     * The total is taken as given and is not checked against the size of results.
     */
    public ContactSearchAndTotal(PaginatedResults<ContactSearchResult> results, int total) {
        this.results = results;
        this.total = total;
    }

    public ContactSearchAndTotal(String s) {
    }

    public PaginatedResults<ContactSearchResult> getResults() {
        return results;
    }

    public int getTotal() {
        return total;
    }

    public void setResults(PaginatedResults<ContactSearchResult> results) {
        this.results = results;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
