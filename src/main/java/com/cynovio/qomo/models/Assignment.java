/*
 * Links a user, an organization and a role under one id, with all three types chosen by the
 * caller.
 */
package com.cynovio.qomo.models;

public class Assignment<UserT, OrgT, RoleT> {
    public String id;
    public UserT user;
    public OrgT  organization;
    public RoleT role;
}
