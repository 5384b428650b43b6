// Stand-in (small working replacement) for EasyHttp's IRequestServer, written for this app.
package com.hjq.http.config;

import com.hjq.http.model.BodyType;

/** Where requests go (URL = host + path + api) and how POST/PATCH bodies are sent. */
public interface IRequestServer {
    String getHost();

    String getPath();

    BodyType getType();
}
