/*
 * User account where the caller chooses the organization and admin organization types. Assignments
 * and permissions use plain string ids and start as empty lists, and the active flag starts false.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class User<OrgT, AdminOrgT> {
    public String id;

    public String username;

    public String name;

    public String phone;

    public String email;

    public boolean is_superuser;

    public boolean is_staff;

    public boolean active = false;

    public String domain;

    public String data_joined;

    public String last_login;

    public OrgT organization;

    public AdminOrgT admin_organization;

    public String photo;

    public List<Assignment<String, String, String>> assignment_set = new ArrayList<>();
    public List<Permission<String>> permission_list = new ArrayList<>();

}
