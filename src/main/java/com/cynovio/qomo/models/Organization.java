/*
 * Organization node in a tree: it records its parent id and level, and keeps its zones, location,
 * region names and free-form JSON config. The inner attribute classes are not static, so each of
 * their instances belongs to an enclosing object.
 */
package com.cynovio.qomo.models;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Organization {
    public String id;
    public String tree_id;
    public String category;
    public String parent;
    public int level;
    public String code;
    public String name;
    public String notes;
    public JSONObject config;
    public float lat;
    public float lng;
    public String province;
    public String city;
    public String district;
    public boolean active;
    public List<Zone> zoneSet;
    /**
     * Starts as an empty list, so an organization with no children still has a list to walk.
     */
    public List<Organization> children = new ArrayList<>();

    public OrganizationAttr attributes;

    public String getName(){
        return name;
    }

    /**
     * Contact and company details, with the contact person nested one level deeper.
     */
    public class OrganizationAttr {
        public corporatContact corporatContact;
        public String companyPhone;
        public String companyAddress;
        public String companyProfile;

        public class corporatContact {
            public String name;
            public String phone;
            public String fixedLine;
        }
    }
}
