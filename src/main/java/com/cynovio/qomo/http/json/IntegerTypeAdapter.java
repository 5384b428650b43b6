/*
 * Reads through the double adapter's lenient rules and truncates toward zero with intValue, so 3.9
 * or "3.9" becomes 3; null stays null.
 */
package com.cynovio.qomo.http.json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * 解决部分服务器使用int类型数据不规范问题
 */
public class IntegerTypeAdapter extends DoubleTypeAdapter {

    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        Number result = super.read(jsonReader);
        if (result != null){
            return result.intValue();
        }
        return null;
    }
}
