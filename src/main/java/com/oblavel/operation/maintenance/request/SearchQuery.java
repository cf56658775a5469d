/*
 * Wraps one search string, set through the constructor.
 */
package com.oblavel.operation.maintenance.request;

public class SearchQuery {
    public String search;

    public SearchQuery(String search) {
        this.search = search;
    }
}
