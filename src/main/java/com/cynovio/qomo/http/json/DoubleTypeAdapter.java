/*
 * Gson adapter that reads a JSON number or numeric string as a Number, and the float, integer and
 * long adapters narrow its result.
 */
package com.cynovio.qomo.http.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 解决部分服务器使用double类型数据不规范问题
 */
public class DoubleTypeAdapter extends TypeAdapter<Number> {


    @Override
    public Number read(JsonReader jsonReader) throws IOException {
        switch (jsonReader.peek()) {
            case NUMBER:
                return jsonReader.nextDouble();
            // A string such as "12.5" parses to 12.5, while "" or "abc" falls to the catch and
            // yields 0.
            case STRING:
                try {
                    return Double.parseDouble(jsonReader.nextString());
                }catch (NumberFormatException e){
                    // The literal 0 boxes to an Integer, not a Double, so callers should read it
                    // through Number methods.
                    return 0;
                }
            case NULL:
                jsonReader.nextNull();
                return null;
            // Booleans, arrays and objects are skipped to keep the reader aligned, and read as 0.
            default:
                jsonReader.skipValue();
                return 0;
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Number number) throws IOException {
        jsonWriter.value(number);
    }
}
