/*
 * Gson deserializer that builds an ArrayList from a JSON array, handing each element back to the
 * Gson context so the adapters registered for the element type also apply.
 */
package com.cynovio.qomo.http.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListTypeAdapter implements JsonDeserializer<List> {

    @Override
    public List deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        List result = null;

        // Input that is not an array, such as an object or a string, yields null rather than an
        // exception, and an empty array gives an empty list.
        if (jsonElement.isJsonArray()) {
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            // The target type must carry its element type, as List<Foo> does; a raw List type
            // fails this cast.
            ParameterizedType listType = (ParameterizedType) type;
            Type elementType = listType.getActualTypeArguments()[0];
            result = new ArrayList();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement item = jsonArray.get(i);
                result.add(jsonDeserializationContext.deserialize(item, elementType));
            }
        }
        return result;
    }
}
