/*
 * Category belonging to an organization, holding its grading sets in a list that starts empty.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class Category {
    public String id;
    public String title;
    public String organization;
    public List<GradingSet> grading_set = new ArrayList<>();

}
