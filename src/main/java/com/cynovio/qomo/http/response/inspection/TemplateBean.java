/*
 * Holds Category-typed templates in a results list. It does not extend PageBean, so it has no
 * count, next or previous.
 */
package com.cynovio.qomo.http.response.inspection;

import com.cynovio.qomo.models.Category;
import com.cynovio.qomo.models.Template;

import java.util.ArrayList;
import java.util.List;

public class TemplateBean {
    public List<Template<Category>> results = new ArrayList<>();
}
