/*
 * Lets Gson read and write Joda DateTime values as strings in the format of Util.dateTimeToString,
 * turning JSON null into a null date and back again.
 */
package com.Mirelin.tool;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;

import java.lang.reflect.Type;

/**
 * Reads and writes the Joda {@link DateTime} of the JSON through Util.dateTimeToString and
 * Util.stringToDateTime.
 */
public class DateTimeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    /**
     * The value is read with getAsString, so a JSON number would be handed to
     * Util.stringToDateTime as its text.
     */
    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
        // A JSON null gives a null date.
        return json.isJsonNull() ? null : Util.stringToDateTime(json.getAsString());
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // A null date becomes JSON null, which deserialize turns back into null.
        return src == null ? new JsonNull() : new JsonPrimitive(Util.dateTimeToString(src));
    }
}
