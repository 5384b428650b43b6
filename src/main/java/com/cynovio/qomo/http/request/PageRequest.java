package com.cynovio.qomo.http.request;

/**
 *    desc   : 分页
 */
public class PageRequest {

    //当前页码
    protected int page = 1;

    //每页多少
    protected int page_size = 20;

}
