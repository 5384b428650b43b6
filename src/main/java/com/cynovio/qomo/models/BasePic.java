/*
 * Picture record with an id, owning organization and picture reference, extended by report
 * pictures.
 */
package com.cynovio.qomo.models;

public class BasePic {
    public String id;
    public String organization;
    public String pic;
}
