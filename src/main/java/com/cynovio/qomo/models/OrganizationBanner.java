/*
 * Banner image for an organization, with an integer sort position and creator details.
 */
package com.cynovio.qomo.models;

public class OrganizationBanner {
    public String id;
    public String path;
    public int sorted;
    public String organization;
    public String created_time;
    public String created_id;
}
