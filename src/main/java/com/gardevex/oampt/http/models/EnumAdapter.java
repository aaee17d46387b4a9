/*
 * Gson adapter that writes a ValueEnum as its integer value and reads it back. Reading compares
 * the JSON number with each constant of the target enum in declaration order; a non-number, a type
 * with no enum constants, or no match gives null instead of an error.
 */
package com.gardevex.oampt.http.models;

import app.model.enums.ValueEnum;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class EnumAdapter implements JsonSerializer<ValueEnum>, JsonDeserializer<ValueEnum> {
    
    
    
    
    
    @Override
    public JsonElement serialize(ValueEnum e, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(e.getValue());
    }
    
    @Override
    public ValueEnum deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        Class<ValueEnum> cls = (Class) type;
        
        try {
            int value = json.getAsInt();
            for (ValueEnum constant : cls.getEnumConstants()) {
                // Example: JSON 2 returns the first constant whose getValue() is 2.
                if (constant.getValue() == value) return constant;
            }
        } catch (Exception ignored) {}
        
        return null;
    }
}
