/*
 * Customer profile where every field, including gender and birthday, is stored as a string.
 */
package com.cynovio.qomo.models;

public class Customer {
    public String id;
    public String name;
    public String membership_level;
    public String gender;
    public String birthday;
    public String notes;

}
