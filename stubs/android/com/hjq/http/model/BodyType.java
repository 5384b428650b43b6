// Stand-in (small working replacement) for EasyHttp's BodyType, written for this app.
package com.hjq.http.model;

/** How POST/PATCH parameters are sent: url-encoded form or one JSON object. */
public enum BodyType {
    FORM, JSON
}
