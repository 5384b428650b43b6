/*
 * Gson adapter that reads a Boolean from a JSON boolean, string or number, and writes it back as a
 * JSON boolean.
 */
package com.cynovio.qomo.http.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** 
 * 解决部分服务器使用boolean类型数据不规范问题
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        // A string is true only for "true" in any letter case, so "1" gives false; a number is
        // true only when it equals 1, so 0 and 2 give false, and a fractional value such as 1.5
        // makes nextInt throw.
        switch (jsonReader.peek()) {
            case BOOLEAN:
                return jsonReader.nextBoolean();
            case STRING:
                return Boolean.parseBoolean(jsonReader.nextString());
            case NUMBER:
                return (jsonReader.nextInt() == 1);
            case NULL:
                jsonReader.nextNull();
                return null;
            // Arrays and objects are consumed so the reader stays in step, then read as null.
            default:
                jsonReader.skipValue();
                return null;
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Boolean aBoolean) throws IOException {
        jsonWriter.value(aBoolean);
    }
}
