/*
 * Gson adapter for the Residence enum. It reads a JSON string through Residence.getByOrigin,
 * writes the value of getId, and maps null to null in both directions.
 */
package com.Mirelin.tool;

import com.Mirelin.model.Residence;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Classe utilisé de paser le json de mirelin. Elle permet d'instancier
 * l'enum {@link Residence} lors du parsage
 */
public class ResidenceAdapter implements JsonSerializer<Residence>, JsonDeserializer<Residence> {

    @Override
    public Residence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
        // A JSON null gives null. A number is read as its text, and an object or array throws from
        // getAsString.
        return json.isJsonNull()? null : Residence.getByOrigin(json.getAsString());
    }

    @Override
    public JsonElement serialize(Residence src, Type typeOfSrc, JsonSerializationContext context) {
        // A null Residence is written as JSON null; any other value is written as its id.
        return src == null ? new JsonNull() : new JsonPrimitive(src.getId());
    }
}
