/*
 * Named grading set whose gradings are kept as one string, not as a list.
 */
package com.cynovio.qomo.models;

public class GradingSet {
    public String id;

    public String gradings;

    public String title;
}
