// Stand-in (small working replacement) for EasyHttp's IRequestApi, written for this app.
package com.hjq.http.config;

/** A request: its path below the server, its instance fields are the parameters. */
public interface IRequestApi {
    String getApi();
}
