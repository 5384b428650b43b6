/*
 * Heatmap record tied to an organization and a creating sensor; point counts and times are stored
 * as strings.
 */
package com.cynovio.qomo.models;

public class Heatmap {
    public String id;
    public String heatmap;
    public String time;
    public String total_points;
    public String creator_id;
    public String creator_type;
    public String creator_sensor_name;
    public String organization;
}
