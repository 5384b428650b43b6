/*
 * Template owned by an organization, holding categories of a caller-chosen type in a list that
 * starts empty.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class Template<CatT> {
    public String id;
    public List<CatT> categories = new ArrayList<>();
    public String title;
    public String description;

    public String organization;

    public String created_time;
}
