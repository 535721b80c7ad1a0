package com.dornenor.otis.otismobilemockup2.infrastructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornenor.otis.otismobilemockup2.R;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared helpers of the screens: web service calls, message boxes and the conversions of replies.
 */
public class OTILibrary {

    /**
     * Calls the WebServices method of that name with "Bearer " + bearer and the arguments in order.
     * A failed call is tried again up to retries times; then the listener is called back on the
     * main thread with returnAsJsonElement set (and returnAsJsonArray when the reply is an array),
     * or with both null when the call failed.
     */
    @SuppressWarnings("unchecked")
    public static void callWebServiceMethod(Context context, String methodName, String bearer,
                                            CallbackListener listener, int retries, String... args) {
        Call<JsonElement> call;
        try {
            Object[] params = new Object[args.length + 1];
            params[0] = "Bearer " + bearer;
            System.arraycopy(args, 0, params, 1, args.length);
            Method method = null;
            for (Method candidate : WebServices.class.getMethods())
                if (candidate.getName().equals(methodName))
                    method = candidate;
            if (method == null)
                throw new NoSuchMethodException(methodName);
            call = (Call<JsonElement>) method.invoke(RestClient.getInstance(context).getWebServices(), params);
        } catch (Exception ex) {
            ex.printStackTrace();
            deliver(listener, null);
            return;
        }
        enqueue(call, retries, listener);
    }

    private static void enqueue(Call<JsonElement> call, final int retries, final CallbackListener listener) {
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful() && response.body() != null)
                    deliver(listener, response.body());
                else
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (retries > 0)
                    enqueue(call.clone(), retries - 1, listener);
                else
                    deliver(listener, null);
            }
        });
    }

    private static void deliver(final CallbackListener listener, final JsonElement reply) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.returnAsJsonElement = reply;
            listener.returnAsJsonArray = reply != null && reply.isJsonArray() ? reply.getAsJsonArray() : null;
            listener.callback();
        });
    }

    public static void messagebox(Activity activity, String text) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("OK", null).show();
    }

    /** Shows the fields of rows[position] in the layout's views whose ids are the field names. */
    public static void messagebox(Activity activity, int layout, ArrayList<HashMap<String, String>> rows, int position) {
        String[] fields = rows.get(position).keySet().toArray(new String[0]);
        View view = new ListViewAdapter(activity, rows, "", "", layout, false, fields).getView(position, null, null);
        new AlertDialog.Builder(activity).setView(view).setPositiveButton("OK", null).show();
    }

    /** Each object of the array becomes a row of strings; JSON null becomes "". */
    public static ArrayList<HashMap<String, String>> convertJSONtoList(JsonArray array) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (JsonElement element : array) {
            HashMap<String, String> row = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                String value = asString(field.getValue());
                row.put(field.getKey(), value == null ? "" : value);
            }
            rows.add(row);
        }
        return rows;
    }

    private static String asString(JsonElement element) {
        if (element == null || element.isJsonNull())
            return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The installed versionName, whose suffix picks the server and the print rules. */
    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Offers Copy, Print (only when canPrint), Note and Cancel. Copy calls back with booleanvalue
     * true and the voucher, Print with true and "", Note with false, the note and the sale id as
     * key, Cancel with false and null.
     */
    public static void confirmcopyboxnew(Activity activity, String message, boolean canPrint, final String voucher,
                                         final String note, final String multiSaleId, final CallbackListener listener) {
        final ArrayList<String> choices = new ArrayList<>(Arrays.asList("Copy", "Print", "Note"));
        if (!canPrint)
            choices.remove("Print");
        new AlertDialog.Builder(activity)
                .setTitle(message)
                .setItems(choices.toArray(new String[0]), (dialog, which) -> {
                    String choice = choices.get(which);
                    listener.booleanvalue = !choice.equals("Note");
                    listener.valueReturnAsString = choice.equals("Copy") ? voucher
                            : choice.equals("Print") || note == null ? "" : note;
                    listener.keyReturnAsString = multiSaleId;
                    listener.callback();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    listener.booleanvalue = false;
                    listener.valueReturnAsString = null;
                    listener.callback();
                })
                .show();
    }

    /** The Record of a voucher, a JSON array of Key/Value objects, as a Bundle of strings. */
    public static Bundle arraytoBundle(String record) {
        Bundle bundle = new Bundle();
        for (JsonElement element : JsonParser.parseString(record).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            bundle.putString(item.get("Key").getAsString(), asString(item.get("Value")));
        }
        return bundle;
    }

    /** Asks for a text in a dialog that only its OK closes; OK calls back with the text. */
    public static void editboxForce(Activity activity, String title, String text, final CallbackListener listener) {
        final EditText edit = new EditText(activity);
        edit.setText(text);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(edit)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    listener.valueReturnAsString = edit.getText().toString();
                    listener.callback();
                })
                .show();
    }

    public static void onActivityCreateSetTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Fills the spinner with firstItem (key "") and then each item's Text (key: its Value). Choosing
     * an entry calls back with its key and text.
     */
    public static void fillSpinner(Context context, String firstItem, Spinner spinner, JsonArray items,
                                   final CallbackListener listener) {
        final ArrayList<String> texts = new ArrayList<>();
        final ArrayList<String> keys = new ArrayList<>();
        texts.add(firstItem);
        keys.add("");
        for (JsonElement element : items) {
            texts.add(asString(element.getAsJsonObject().get("Text")));
            keys.add(asString(element.getAsJsonObject().get("Value")));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.keyReturnAsString = keys.get(position);
                listener.valueReturnAsString = texts.get(position);
                listener.callback();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
