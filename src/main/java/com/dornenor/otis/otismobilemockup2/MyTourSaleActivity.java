/*
 * Shows a guide's tour sales, filtered by tour dates, sale dates, voucher number, tour and status,
 * and lets the user print, copy or annotate a voucher. onCreate sets a default ten-day range,
 * fills the tour spinner from GetTourSelectList and builds a status checklist, while onDateSet
 * rewrites the date strings whenever a range picker closes. btnSearchClick sends the current
 * filters to GetTourDetailForMobile and binds the rows to the list. A long press goes through a
 * confirm box that copies the voucher, fetches it with GetMobileVoucher and starts BtPrint5 with
 * it as Bundle extras, or opens MyTourSaleCreateNoteActivity. The date strings are static, so a
 * search uses whatever the last picker or onCreate stored.
 */
package com.dornenor.otis.otismobilemockup2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;
import com.dornenor.otis.otismobilemockup2.infrastructure.CallbackListener;
import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;
import com.dornenor.otis.otismobilemockup2.printer.BtPrint5;
import com.dornenor.otis.otismobilemockup2.viewmodel.CheckListViewAdapter;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;
import com.dornenor.otis.otismobilemockup2.viewmodel.StateVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Receives the chosen range from the date-range picker through onDateSet, which both date fields
 * share.
 */
public class MyTourSaleActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private ListView lstMyTourSales;
    /**
     * Tour range sent to the search as month-day-year with no zero padding, so March 5 becomes 3-5
     * followed by the year.
     */
    public static String tourDateStart, tourDateEnd;
    /**
     * Start empty in onCreate, so until a sale range is picked the search sends empty strings here
     * even though dtSaleDate shows a range.
     */
    public static String saleDateStart, saleDateEnd;
    private TextView dtTourDate, dtSaleDate;
    private EditText edtVoucherNo;
    private Spinner cmbTourName, cmbStatus;
    /**
     * Key and text of the chosen tour, written by the spinner callback and reset whenever the tour
     * list reloads; only the key goes to the search.
     */
    private String selectedTourValue = "";
    private String selectedTourKey = "";
    /**
     * Set from the row's "Id" on each long press and passed to the confirm box.
     */
    private String multiSaleId = "";
    /**
     * Holds the status StateVO items; btnSearchClick reads their selected flags to build the
     * status filter.
     */
    private CheckListViewAdapter checklistAdapter;

    /**
     * Bound from the layout; goes back through the normal back-press handling.
     */
    public void backPressed(View view) {
        super.onBackPressed();
    }

    /**
     * Re-read from VARIABLE_ORM on every search rather than kept from onCreate.
     */
    private String guideid;
    /**
     * Read once in onCreate and passed to every web service call here.
     */
    private String mybearer;


    /**
     * Rows from the latest successful search, one key-value map per sale.
     */
    private ArrayList<HashMap<String, String>> allarraykeyvalues;

    /**
     * Builds the status filter, reads the pick-up-time checkbox, then calls the search service;
     * the list is only rebuilt inside the callback when data returns.
     */
    public void btnSearchClick(View view) {
        final String searchKey;
        String tmpselectedStatus="";
        String tmpselectedStatusIds="";

        // With Approved (94) and Canceled (181) ticked, tmpselectedStatus becomes
        // "94:Approved,181:Canceled," for the toast and tmpselectedStatusIds becomes "94,181,"
        // before trimming.
        if (checklistAdapter != null) {
            for (int i = 0; i < checklistAdapter.getCount(); i++) {
                StateVO singleStateVO = checklistAdapter.getList().get(i);
                if (singleStateVO.isSelected()) {
                    tmpselectedStatus+=checklistAdapter.getList().get(i).getId()+":"+checklistAdapter.getList().get(i).getTitle()+",";
                    tmpselectedStatusIds+=checklistAdapter.getList().get(i).getId()+",";
                }
            }
            // Only the id list loses its trailing comma, giving "94,181"; with nothing ticked both
            // strings stay empty and an empty status filter is sent.
            if (tmpselectedStatusIds.endsWith(","))
                tmpselectedStatusIds=tmpselectedStatusIds.substring(0,tmpselectedStatusIds.length()-1);

            // Shown even when nothing is ticked, in which case the toast text is empty.
            Toast.makeText(getApplicationContext(), tmpselectedStatus, Toast.LENGTH_SHORT).show();
        }


        lstMyTourSales = findViewById(R.id.lstMyTourSales);
        guideid = VARIABLE_ORM.getVariable(getApplicationContext(), "guideid");

        // Checked gives the key "ManuelPickUpTime" and unchecked gives "", which the adapter
        // receives together with "NOTEMPTY".
        boolean ischecked=((CheckBox)findViewById(R.id.chkPickUpTimeChanges)).isChecked();
        searchKey=ischecked?"ManuelPickUpTime":"";

        // Arguments are positional after the 0: guide id, tour start, tour end, sale start,
        // voucher text, tour key, status ids and then sale end, which comes last instead of beside
        // sale start.
        OTILibrary.callWebServiceMethod(getApplicationContext(), "GetTourDetailForMobile", mybearer, new CallbackListener() {
            @Override
            public void callback() {
                // A null array counts as failure; the message is shown and the list keeps its
                // previous adapter.
                if (returnAsJsonArray == null) {
                    OTILibrary.messagebox(MyTourSaleActivity.this, "GetTourDetailForMobile Servis Hatası");
                    return;
                }
                allarraykeyvalues = OTILibrary.convertJSONtoList(returnAsJsonArray);


                // The string array names the row keys the adapter binds into
                // mytoursalesdetailslayout; a key missing from the service rows has no value to
                // bind.
                ListViewAdapter lvadapter = new ListViewAdapter(MyTourSaleActivity.this, allarraykeyvalues, searchKey, "NOTEMPTY", R.layout.mytoursalesdetailslayout, false, new String[]{"TourName", "TourDateStr", "TourVoucher", "Paxes", "HotelName", "HotelMeetingPoint", "ManuelPickUpTime", "TourPickupTime", "TotalPax", "StateStr", "Note","Room","ExcGuideWorkPhone","ExcKokartGuideWorkPhone"});
                lstMyTourSales.setAdapter(lvadapter);

                // Multiple choice lets several rows be checked, though the handlers below act on
                // one position at a time.
                lstMyTourSales.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);


                // A new listener is set on every search, replacing the previous one, so it always
                // reads the adapter from this search.
                lstMyTourSales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public String HotelId;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Guards against a negative position before indexing the adapter's list.
                        if (position < 0)
                            return;

                        // Opens the details layout for the tapped row, reading from lvadapter.list
                        // at the same position.
                        OTILibrary.messagebox(MyTourSaleActivity.this, R.layout.mytoursalesdetailslayoutdetails, lvadapter.list, position);

                    }
                });

                // Printing is offered unless the application version string ends with "TR"; the
                // flag goes to the confirm box as its print option.
                final boolean canPrint = OTILibrary.getApplicationVersion(getApplicationContext()).endsWith("TR")==false;
                lstMyTourSales.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {


                        // Note, Id and TourVoucher are read from the long-pressed row before the
                        // asynchronous confirm box opens.
                        final String note = lvadapter.list.get(position).get("Note");
                        multiSaleId = lvadapter.list.get(position).get("Id");
                        // The box reports back through booleanvalue, valueReturnAsString and
                        // keyReturnAsString, and the branches below decide among copy, print and
                        // note from those three.
                        OTILibrary.confirmcopyboxnew(MyTourSaleActivity.this, "Print this voucher ? (" + lvadapter.list.get(position).get("TourVoucher") + ")",canPrint, lvadapter.list.get(position).get("TourVoucher"), note, multiSaleId, new CallbackListener() {
                            @Override
                            public void callback() {

                                // True with a non-empty string means copy; true with an empty or
                                // null string means print.
                                if (booleanvalue) {
                                    if (valueReturnAsString != null && !valueReturnAsString.isEmpty()) {

                                        // Stores the returned text under "copyvoucher" and returns
                                        // early, so no voucher is fetched or printed.
                                        VARIABLE_ORM.setVariable(
                                                getApplicationContext(),
                                                "copyvoucher",
                                                valueReturnAsString);

                                        Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_LONG).show();
                                        super.callback();
                                        return;
                                    }

                                    // Captured before the nested call so the print callback uses
                                    // this row's voucher number.
                                    final String voucherno = lvadapter.list.get(position).get("TourVoucher");
                                    // Mode 0 with the voucher number as the only parameter.
                                    OTILibrary.callWebServiceMethod(getApplicationContext(), "GetMobileVoucher", mybearer, new CallbackListener() {
                                        @Override
                                        public void callback() {
                                            // A null element stops here, so nothing is printed.
                                            if (returnAsJsonElement == null) {
                                                OTILibrary.messagebox(MyTourSaleActivity.this, "GetMobileVoucher Servis Hatası");
                                                return;
                                            }

                                            // Expects an object with a string "Record";
                                            // arraytoBundle turns that record into the extras for
                                            // BtPrint5.
                                            JsonObject voucherObject = returnAsJsonElement.getAsJsonObject();

                                            String record = voucherObject.get("Record").getAsString();

                                            final Bundle parambundle = OTILibrary.arraytoBundle(record);

                                            // Sorunlu anahtarları temizle
                                            ArrayList<String> keys = new ArrayList<>(parambundle.keySet()); // Kopya oluşturuluyor
                                            // Iterates a copy of the keys because the bundle is
                                            // changed inside the loop; a key such as "Name\r\n "
                                            // is stored again as "Name", and every value, with
                                            // null turned into "", is rewritten as a String.
                                            for (String key : keys) {
                                                Object value = parambundle.get(key);
                                                String modifiedKey = key.trim().replace("\r", "").replace("\n", ""); // Anahtarı temizle

                                                if (value == null) {
                                                    value = "";
                                                }

                                                if (!modifiedKey.equals(key)) {
                                                    // Eski sorunlu anahtarı temizle
                                                    parambundle.remove(key);
                                                    parambundle.putString(modifiedKey, value.toString());
                                                } else {
                                                    parambundle.putString(key, value.toString());
                                                }
                                            }

                                            // Second pass over the cleaned keys: a value under a
                                            // "PinDummy:" key such as "1234" is replaced by "COPY:
                                            // 1234" under the same key.
                                            for (String key : parambundle.keySet()) {
                                                Object value = parambundle.get(key);
                                                if (key.contains("PinDummy:")) {
                                                    parambundle.remove(key);
                                                    parambundle.putString(key, "COPY: " + value);
                                                }
                                                if (key.contains("PortAventura")) {
                                                    String portAventura=String.valueOf(value);
                                                    if(portAventura.isEmpty()==false){
                                                        String code=portAventura.substring(0,12);
                                                        int days=Integer.valueOf(portAventura.substring(12));
                                                    }
                                                }
                                                // Copies the market and area values into
                                                // TourSaleSearchActivity's static fields, so that
                                                // screen's selection changes whenever a voucher is
                                                // printed here.
                                                if (key.contains("MarketIdDummy")) {
                                                    try {
                                                        TourSaleSearchActivity.selectedMarketKey = String.valueOf(value);
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                }
                                                if (key.contains("AreaIdDummy")) {
                                                    try {
                                                        TourSaleSearchActivity.selectedAreaKey = String.valueOf(value);
                                                    }catch (Exception ex){
                                                        ex.printStackTrace();
                                                    }
                                                }


                                            }

                                            // Keeps only the first key containing "PassportDummy:"
                                            // so the entered number can be written back under that
                                            // exact key.
                                            String passportKey = null;
                                            for (String key : parambundle.keySet()) {
                                                if (key.contains("PassportDummy:")) {
                                                    // Orijinal key'ini saklayın
                                                    passportKey = key;
                                                    break;
                                                }
                                            }

                                            if (passportKey != null) {
                                                // The passport prompt happens only when the version
                                                // string ends with "ES" and the stored number is
                                                // blank after trimming; every other case prints
                                                // straight away.
                                                if (OTILibrary.getApplicationVersion(getApplicationContext()).endsWith("ES")) {
                                                    // parambundle'dan asıl değeri al
                                                    Object passportValue = parambundle.get(passportKey);
                                                    // A missing value is treated as an empty passport
                                                    // number.
                                                    String passportNumber = (passportValue != null) ? passportValue.toString() : "";

                                                    if (passportNumber.trim().isEmpty()) {
                                                        // Passport bilgisi boş ise kullanıcıdan al
                                                        final String originalKey = passportKey; // Orijinal anahtarı sakla

                                                        // Printing waits for this prompt; a non-blank entry
                                                        // goes to SetVoucherPassport in mode 5 with the
                                                        // voucher number, and a blank entry shows a message
                                                        // and prints nothing.
                                                        OTILibrary.editboxForce(MyTourSaleActivity.this, "Enter Passport Number", "", new CallbackListener() {
                                                            @Override
                                                            public void callback() {
                                                                String enteredPassport = valueReturnAsString;
                                                                if (enteredPassport != null && !enteredPassport.trim().isEmpty()) {
                                                                    // Kullanıcıdan alınan değeri servise gönder
                                                                    OTILibrary.callWebServiceMethod(getApplicationContext(), "SetVoucherPassport", mybearer, new CallbackListener() {
                                                                        @Override
                                                                        public void callback() {
                                                                            // A null reply stops here, so the voucher is not
                                                                            // printed without the stored passport.
                                                                            if (returnAsJsonElement == null) {
                                                                                OTILibrary.messagebox(MyTourSaleActivity.this, "SetVoucherPassport service error!");
                                                                                return;
                                                                            }
                                                                            JsonObject messageObj = returnAsJsonElement.getAsJsonObject();
                                                                            // The reply must contain a string "Message", which
                                                                            // is shown before the printer screen starts.
                                                                            String resultMessage = messageObj.get("Message").getAsString();
                                                                            OTILibrary.messagebox(MyTourSaleActivity.this, resultMessage);

                                                                            // Servisten gelen bilgi ekranda gösterildi, şimdi yazıcıya gönder
                                                                            parambundle.putString(originalKey, enteredPassport);
                                                                            // Prints with the entered passport written into the
                                                                            // bundle under the original key.
                                                                            Intent in = new Intent(getApplicationContext(), BtPrint5.class);
                                                                            in.putExtras(parambundle);
                                                                            startActivity(in);
                                                                            super.callback();
                                                                        }
                                                                    }, 5, voucherno, enteredPassport);
                                                                } else {
                                                                    OTILibrary.messagebox(MyTourSaleActivity.this, "Passport cannot be empty!");
                                                                }
                                                            }
                                                        });
                                                        return; // Kullanıcıdan veri alındığı için parambundle'ı bekletiyoruz
                                                    }
                                                }
                                            }

                                            // Default path: the cleaned bundle becomes the extras
                                            // for BtPrint5.
                                            Intent in = new Intent(getApplicationContext(), BtPrint5.class);
                                            in.putExtras(parambundle);
                                            startActivity(in);
                                            super.callback();
                                        }
                                    }, 0, voucherno);
                                } else {
                                    // False with a non-null value opens the note screen, passing
                                    // the returned key as MultiSaleId and the value as Note; a
                                    // null value closes without action.
                                    if (valueReturnAsString != null) {
                                        Intent in = new Intent(getBaseContext(), MyTourSaleCreateNoteActivity.class);
                                        in.putExtra("MultiSaleId", keyReturnAsString);
                                        in.putExtra("Note", valueReturnAsString);
                                        startActivity(in);
                                    }
                                }

                                // Reached after the print and note branches, but not after the
                                // copy branch, which has already called it and returned.
                                super.callback();
                            }
                        });
                        return true;
                    }
                });


                // Runs after the list and its listeners are set up, so the next step of the
                // library callback sees a ready list.
                super.callback();
            }
        }, 0, guideid, tourDateStart, tourDateEnd, saleDateStart, edtVoucherNo.getText().toString(), selectedTourKey,tmpselectedStatusIds,saleDateEnd);
    }




    /**
     * Sets up the screen, default dates, tour spinner and status checklist; the search runs only
     * when btnSearchClick is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views pick it up.
        OTILibrary.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_my_tour_sale);

        // Default range runs from today to ten days later; Calendar.MONTH is zero-based, hence the
        // +1 in both formats.
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.add(Calendar.DATE, 10);
        // Display text is day.month.year, for example 5.3 and the year for March 5, while the
        // strings sent to the service use month-day-year.
        String fs = calendarStart.get(Calendar.DAY_OF_MONTH) + "." + (calendarStart.get(Calendar.MONTH) + 1) + "." + calendarStart.get(Calendar.YEAR);
        String fe = calendarEnd.get(Calendar.DAY_OF_MONTH) + "." + (calendarEnd.get(Calendar.MONTH) + 1) + "." + calendarEnd.get(Calendar.YEAR);
        String dateRange = fs + " : " + fe;


        cmbTourName = findViewById(R.id.cmbTourName);
        cmbStatus = findViewById(R.id.cmbStatus);
        tourDateStart = (calendarStart.get(Calendar.MONTH) + 1) + "-" + calendarStart.get(Calendar.DAY_OF_MONTH) + "-" + calendarStart.get(Calendar.YEAR);
        tourDateEnd = (calendarEnd.get(Calendar.MONTH) + 1) + "-" + calendarEnd.get(Calendar.DAY_OF_MONTH) + "-" + calendarEnd.get(Calendar.YEAR);

        // Sale dates start empty, so the first search does not filter by sale date.
        saleDateStart = "";
        saleDateEnd = "";

        // Must be read before the service calls below, which pass it as their bearer.
        mybearer = VARIABLE_ORM.getVariable(getApplicationContext(), "bearer");

        dtTourDate = findViewById(R.id.dtTourDate);
        dtSaleDate = findViewById(R.id.dtSaleDate);
        edtVoucherNo = findViewById(R.id.edtVoucherNo);

        // Both fields show the default range, but only the tour range is stored for the search.
        dtTourDate.setText(dateRange);
        dtTourDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                Calendar nowend = Calendar.getInstance();
                nowend.add(Calendar.DATE, 10);

                // Each click opens the picker at today to ten days ahead, not at the range already
                // chosen; the tag given to show tells onDateSet which field to update.
                DatePickerDialog rdpd = DatePickerDialog.newInstance(MyTourSaleActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                rdpd.initialize(MyTourSaleActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), nowend.get(Calendar.YEAR), nowend.get(Calendar.MONTH), nowend.get(Calendar.DAY_OF_MONTH));


                rdpd.show(getFragmentManager(), "dtTourDate");
            }
        });

        dtSaleDate.setText(dateRange);
        dtSaleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();

                Calendar nowend = Calendar.getInstance();
                nowend.add(Calendar.DATE, 10);


                DatePickerDialog rdpd = DatePickerDialog.newInstance(MyTourSaleActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                rdpd.initialize(MyTourSaleActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), nowend.get(Calendar.YEAR), nowend.get(Calendar.MONTH), nowend.get(Calendar.DAY_OF_MONTH));

                rdpd.show(getFragmentManager(), "dtSaleDate");

            }
        });


        // Mode 0 with no parameters; a null array leaves the spinner unfilled.
        OTILibrary.callWebServiceMethod(getApplicationContext(), "GetTourSelectList", mybearer, new CallbackListener() {
            @Override
            public void callback() {
                if (returnAsJsonArray == null) {
                    OTILibrary.messagebox(MyTourSaleActivity.this, "No data returned from service GetTourSelectList");
                    return;
                }

                // Clears the previous tour choice before the spinner is filled again.
                MyTourSaleActivity.this.selectedTourValue = "";
                MyTourSaleActivity.this.selectedTourKey = "";

                // fillSpinner labels the list "Tour" and calls back with the chosen key and text
                // whenever the selection changes.
                OTILibrary.fillSpinner(getApplicationContext(), "Tour", cmbTourName, returnAsJsonArray, new CallbackListener() {
                    @Override
                    public void callback() {
                        selectedTourValue = valueReturnAsString;
                        selectedTourKey = keyReturnAsString;
                        super.callback();
                    }
                });

                super.callback();
            }
        }, 0);




        //States Ekle
        String [] myStates={"Status","Approved","Waiting Approval","Canceled","Rejected"};
        // Titles and ids are parallel arrays, so index i pairs myStates[i] with myStateIds[i];
        // both must keep the same length and order.
        int [] myStateIds={0,94,95,181,165};

        // The same view as cmbStatus, looked up again for the checklist adapter.
        final Spinner spnStates=findViewById(R.id.cmbStatus);
        ArrayList<StateVO> listVOs = new ArrayList<>();

        for (int i = 0; i < myStates.length; i++) {
            StateVO stateVO = new StateVO();
            stateVO.setTitle(myStates[i]);
            stateVO.setId(myStateIds[i]);
            // All statuses start unticked, so the first search sends an empty status filter.
            stateVO.setSelected(false);

            listVOs.add(stateVO);
        }

        // btnSearchClick reads the tick state from this adapter, not from the spinner's selection.
        checklistAdapter = new CheckListViewAdapter(this, 0,  listVOs);
        spnStates.setAdapter(checklistAdapter);


    }

    /**
     * Month arguments are zero-based, so a picker start of month 2, day 5 gives the text "5.3."
     * plus the year and the stored value "3-5-" plus the year.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthOfYearStart, int dayOfMonthStart, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        String fs = dayOfMonthStart + "." + (monthOfYearStart + 1) + "." + yearStart;
        String fe = dayOfMonthEnd + "." + (monthOfYearEnd + 1) + "." + yearEnd;
        String dateRange = fs + " : " + fe;
        // Picks the field by the tag given to show; a tag matching neither branch changes nothing.
        if (view.getTag() == "dtTourDate") {
            dtTourDate.setText(dateRange);
            tourDateStart = (monthOfYearStart + 1) + "-" + dayOfMonthStart + "-" + yearStart;
            tourDateEnd = (monthOfYearEnd + 1) + "-" + dayOfMonthEnd + "-" + yearEnd;
        }
        // Only this branch sets the sale dates; once a sale range has been picked, the search
        // sends it instead of empty strings.
        if (view.getTag() == "dtSaleDate") {
            dtSaleDate.setText(dateRange);
            saleDateStart = (monthOfYearStart + 1) + "-" + dayOfMonthStart + "-" + yearStart;
            saleDateEnd = (monthOfYearEnd + 1) + "-" + dayOfMonthEnd + "-" + yearEnd;
        }
    }
}
