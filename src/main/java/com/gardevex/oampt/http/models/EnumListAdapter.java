package com.gardevex.oampt.http.models;

import app.model.enums.ValueEnum;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EnumListAdapter implements JsonSerializer<List<ValueEnum>>, JsonDeserializer<List<ValueEnum>> {

    
    
    
    @Override
    public List<ValueEnum> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        
        JsonArray array = new JsonArray();
        // Throws if json is not an array. JSON null elements are dropped before
        // parsing.
        for (JsonElement element : json.getAsJsonArray()) {
            
            if (element.isJsonNull()) continue;
            
            array.add(element);
        }
        
        // Each element goes through context, so the caller's registered adapters apply.
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<ValueEnum> result = new ArrayList<>();
            for (JsonElement element : array) {
                result.add(context.<ValueEnum>deserialize(element, elementType));
            }
            return result;
        }
        
        // For a raw list type, a fresh Gson carries none of the caller's registered adapters, so
        // this adapter is not re-entered for the filtered array.
        Gson gson = new GsonBuilder().create();
        return (List) gson.fromJson(array, type);
    }
    
    
    @Override
    public JsonElement serialize(List<ValueEnum> list, Type type, JsonSerializationContext context) {
        
        JsonArray array = new JsonArray(list.size());
        for (ValueEnum value : list) {
            // Each element goes through context, so the caller's registered adapters apply. A null
            // list throws.
            JsonElement element = context.serialize(value);
            array.add(element);
        }
        return array;
    }
    
}
