/*
 * Reads through the double adapter and narrows to a Long; because the value passes through a
 * double, integers beyond 2^53 may come back rounded.
 */
package com.cynovio.qomo.http.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * 解决部分服务器使用long类型数据不规范问题
 */
public class LongTypeAdapter extends DoubleTypeAdapter {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        
        Number result = super.read(jsonReader);
        if (result != null){
            return result.longValue();
        }
        return null;
    }
}
