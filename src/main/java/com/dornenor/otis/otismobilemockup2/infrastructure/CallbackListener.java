package com.dornenor.otis.otismobilemockup2.infrastructure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Carries a result back to the caller: the caller overrides callback() and reads the fields that
 * the sender set before calling it.
 */
public class CallbackListener {
    public JsonArray returnAsJsonArray;
    public JsonElement returnAsJsonElement;
    public boolean booleanvalue;
    public String valueReturnAsString;
    public String keyReturnAsString;

    public void callback() {
    }
}
