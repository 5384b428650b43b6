/*
 * Visitors grouped under one time string, in a list with a raw element type that starts empty.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class VisitorList {

    public String time;
    public List<Visitor> visitors = new ArrayList<Visitor>();

}
