/*
 * Response holder made of two public string lists: column names and the entries returned by a
 * query.
 */
package com.cynovio.qomo.http.response.query;

import java.util.List;

// columns 列名，s 每条数据
public class GetGenderApiBean {
    public List<String> columns;
    public List<String> s;
}
