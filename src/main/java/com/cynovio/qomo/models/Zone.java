/*
 * Zone within an organization, with its name, description, photo and the list of its cameras.
 */
package com.cynovio.qomo.models;

import java.util.List;

public class Zone {
    public String id;

    public String name;

    public String organization;

    public String description;

    public String photo;

    public List<Camera> camera_set;
}
