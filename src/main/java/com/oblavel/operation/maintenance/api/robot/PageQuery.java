/*
 * Paging query with a page number, a row limit and search text.
 */
package com.oblavel.operation.maintenance.api.robot;

public class PageQuery {
    public int page;
    public int limit;
    public String search;
}
