/*
 * Picture attached to a report or reply, adding both ids to the base picture fields.
 */
package com.cynovio.qomo.models;

public class ReportPic extends BasePic {
    public String report;
    public String reply;
}
