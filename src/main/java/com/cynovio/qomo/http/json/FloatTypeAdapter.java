/*
 * Reads through the double adapter's lenient rules, then narrows any non-null result to a Float;
 * null stays null.
 */
package com.cynovio.qomo.http.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/** 
 * 解决部分服务器使用float类型数据不规范问题
 */
public class FloatTypeAdapter extends DoubleTypeAdapter {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Number result = super.read(jsonReader);
        if (result != null){
            return result.floatValue();
        }
        return null;
    }
}
