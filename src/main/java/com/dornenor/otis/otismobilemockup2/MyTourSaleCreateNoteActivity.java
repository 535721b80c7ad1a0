/*
 * Lets the user edit and save the note of one sale. onCreate stores the sale id from the Intent
 * and pre-fills the text box. The save button then sends the id and the edited text through the
 * shared web service helper. A successful reply shows its Message and closes the screen; a failed
 * call shows an error box and leaves the screen open.
 */
package com.dornenor.otis.otismobilemockup2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;
import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;

/**
 * Edits the note of a sale: started with the extras "MultiSaleId" and "Note", saves the note
 * through SetMultiSaleNote and closes.
 */
public class MyTourSaleCreateNoteActivity extends AppCompatActivity {
    private EditText edtNote;
    private String multiSaleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OTILibrary.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_my_tour_sale_create_note);
        // Kept for btnSaveClick, which sends it as the first argument after the bearer header.
        multiSaleId = getIntent().getStringExtra("MultiSaleId");
        edtNote = findViewById(R.id.edtNote);
        edtNote.setText(getIntent().getStringExtra("Note"));
    }

    public void backPressed(View view) {
        super.onBackPressed();
    }

    /** Sends the note; the reply's Message is shown and the screen closes, a failure keeps it open. */
    public void btnSaveClick(View view) {
        // getVariable gives "" when no bearer was ever stored, so the request is still sent with
        // the header "Bearer ".
        String mybearer = VARIABLE_ORM.getVariable(getApplicationContext(), "bearer");
        // A retry count of 0 means exactly one attempt. The two trailing arguments must stay in
        // this order (sale id, then note) because they fill SetMultiSaleNote's parameters by
        // position.
        OTILibrary.callWebServiceMethod(getApplicationContext(), "SetMultiSaleNote", mybearer, new CallbackListener() {
            @Override
            public void callback() {
                // The listener runs on the main thread. A null reply means the call failed, so
                // returning here keeps the screen open with the unsaved text.
                if (returnAsJsonElement == null) {
                    OTILibrary.messagebox(MyTourSaleCreateNoteActivity.this, "SetMultiSaleNote service error!");
                    return;
                }
                // Expects the reply to be a JSON object with a string Message.
                String resultMessage = returnAsJsonElement.getAsJsonObject().get("Message").getAsString();
                Toast.makeText(getApplicationContext(), resultMessage, Toast.LENGTH_LONG).show();
                finish();
            }
        }, 0, multiSaleId, edtNote.getText().toString());
    }
}
