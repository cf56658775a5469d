/*
 * Gson TypeAdapterFactory that wraps the normal adapter of every type Gson asks it for. Writing
 * goes straight to that delegate. Reading first parses the input into a JsonElement tree; a JSON
 * object is then turned back into a string and parsed again by the delegate, while any other
 * element goes to the delegate as a tree. The wrapper is made nullSafe, so a JSON null reads as
 * null and a null value writes as null without reaching the delegate.
 */
package com.oblavel.operation.maintenance.login;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ResponseTypeAdapterFactory implements TypeAdapterFactory {
    private String codeElementName = "state";
    private String infoElementName = "reason";
    private String successCode = "0";
    private String loseCode = "2";
    private static final String TAG = "GsonTypeAdapterFactory";
    @Override
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise use and the wrapper never wraps itself.
        final TypeAdapter delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter elementTypeAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement jsonElement = (JsonElement) elementTypeAdapter.read(in);
                Object obj = null;
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    obj = delegate.fromJson(jsonObject.toString());
                } else {
                    obj = delegate.fromJsonTree(jsonElement);
                }
                return (T) obj;
            }
        }.nullSafe();
    }
}
