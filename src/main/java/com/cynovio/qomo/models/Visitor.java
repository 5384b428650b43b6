/*
 * Visitor record where the caller chooses the customer and organization types; flags mark whether
 * the match is certain, whether the visitor is returning and whether the record is only counted.
 */
package com.cynovio.qomo.models;

public class Visitor<CustomerT, OrganizationT> {
    public String id;
    public boolean certain;
    public String photo;
    public String time;
    public boolean returning;
    public String face;
    public String headshot;
    public String creator_id;
    public String creator_type;
    public String creator_sensor_name;
    public OrganizationT organization;
    public String attributes;
    public CustomerT customer;
    public boolean count_only;
}
