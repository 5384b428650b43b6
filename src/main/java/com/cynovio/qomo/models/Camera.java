/*
 * Camera record used in paged camera responses and in zone camera lists; every field, including
 * times and frame rate, is kept as a string.
 */
package com.cynovio.qomo.models;

public class Camera {
    public String id;

    public String snapshot;

    public String snapshot_time;

    public String label;

    public String gateway;

    public String area_usage;

    public String areas;

    public String function;

    public String url;

    public String created_time;

    public String updated_time;

    public String fps;
}
