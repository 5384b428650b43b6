/*
 * Paged response whose camera list starts as an empty list, not null, before any data is assigned.
 */
package com.cynovio.qomo.http.response.sense;

import com.cynovio.qomo.http.response.PageBean;
import com.cynovio.qomo.models.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraBean extends PageBean {

    public List<Camera> results = new ArrayList<>();
}
