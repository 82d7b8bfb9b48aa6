/*
 * Parses a reply generically: the error object becomes a typed Error, while the response stays an
 * untyped JsonElement for the caller to read.
 */
package com.privovo.health.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class JsonResponse extends JsonData {
    private JsonElement response = null;

    public static JsonResponse fromString(String jsonResponse) {
        JsonResponse response = new JsonResponse();
        try {
            // Malformed text throws here and leaves the object as constructed; valid text that is
            // not an object skips the if, with the same result.
            JsonElement element = new JsonParser().parse(jsonResponse);
            if (element != null && element.isJsonObject()) {
                JsonObject jsonObject = element.getAsJsonObject();
                response.response = jsonObject.get("response");
                response.error = new Gson().fromJson(jsonObject.get("error"), Error.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return response;
    }


    public JsonElement getResponse() {
        return response;
    }
}
