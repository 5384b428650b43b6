/*
 * Permission names granted within one organization, in a list that starts empty.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class Permission<OrgT> {
    public OrgT organization;
    public List<String> permissions = new ArrayList<>();
}
