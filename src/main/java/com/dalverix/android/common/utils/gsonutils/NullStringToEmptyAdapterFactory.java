/*
 * Gives Gson a String adapter that turns null into an empty string, both when reading and when
 * writing, and declines every other type.
 */
package com.dalverix.android.common.utils.gsonutils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson factory that reads a JSON null String as "" and writes a null String as "", so the
 * server's nulls never reach the views as null.
 */
public class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson to pass the type on to its next factory; only an exact String
        // raw type is taken.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringNullAdapter();
    }

    public static class StringNullAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // Consumes the null token so the reader moves on to the next value.
                reader.nextNull();
                return "";
            }
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // A null field is written as an empty string, so output has no JSON null for a String
            // and reads back as empty.
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }
    }
}
