/*
 * Gateway device record whose organization type is chosen by the caller. Authorization and online
 * state are booleans that default to false when unset, while attributes, settings, addresses and
 * times stay as strings.
 */
package com.cynovio.qomo.models;

public class Gateway<OrganizationT> {
    public String id;
    public String attributes;
    public String gateway_id;
    public String fingerprint;
    public String type;
    public OrganizationT organization;
    public String name;
    public String device_model;
    public String notes;
    public String created_time;
    public String created_from;
    public boolean authorized;
    public String reported_release;
    public String last_seen;
    public String last_seen_ip;
    public boolean online;
    public String settings;
}
