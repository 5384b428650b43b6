/*
 * Holds count, next and previous, which the list response beans extend.
 */
package com.cynovio.qomo.http.response;

public class PageBean {
    public int count;
    public String next;
    public String previous;
}
