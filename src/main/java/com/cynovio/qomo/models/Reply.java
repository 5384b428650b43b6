/*
 * Reply to a report, with a note, a status and attached report pictures in a list that starts
 * empty.
 */
package com.cynovio.qomo.models;

import java.util.ArrayList;
import java.util.List;

public class Reply {
    public String id;
    public String report;
    public String note;
    public String status;
    public List<ReportPic> pics = new ArrayList<>();
    public String created_time;
}
