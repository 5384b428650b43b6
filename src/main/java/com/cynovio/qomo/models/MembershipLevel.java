/*
 * Display labels for each membership level, kept as instance fields, alongside a private string
 * map that starts empty.
 */
package com.cynovio.qomo.models;

import java.util.HashMap;
import java.util.Map;

public class MembershipLevel {
    public String NONE = "普客";
    public String VIP = "VIP会员";
    public String STAFF = "店员";
    public String HELPER = "辅助人员";
    public String OTHER = "其他";

    private Map<String, String> mMembershipLevelMap = new HashMap<>();

}
