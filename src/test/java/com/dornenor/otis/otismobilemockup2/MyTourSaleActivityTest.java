/*
 * Runs MyTourSaleActivity and its follow-up screens under Robolectric against a local TourApiStub.
 * Before each test, signIn stores the base URL, bearer and guide id that the screens read. Replies
 * arrive asynchronously, so the helpers poll while idling the main looper until a spinner, list
 * adapter, dialog or started Intent appears. The tests cover the defaults on opening and the
 * search filters. They also cover the row dialogs (details, copy, print, note), the print rules
 * chosen by the version suffix, and the error messages shown when calls are refused.
 */
package com.dornenor.otis.otismobilemockup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;
import com.dornenor.otis.otismobilemockup2.printer.BtPrint5;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import tourapi.TourApiStub;

@RunWith(RobolectricTestRunner.class)
public class MyTourSaleActivityTest {
    private static TourApiStub stub;
    private Application app;

    @Before
    public void signIn() throws Exception {
        if (stub == null)
            stub = new TourApiStub(0);
        app = RuntimeEnvironment.getApplication();
        // Stored before any activity is built, so every screen opened afterwards talks to the stub
        // on the loopback address.
        VARIABLE_ORM.setVariable(app, "baseurl", "http://127.0.0.1:" + stub.port() + "/");
        // refusedCallsShowServiceErrors overwrites this with "" to get failing replies.
        VARIABLE_ORM.setVariable(app, "bearer", "guide-token");
        VARIABLE_ORM.setVariable(app, "guideid", "7");
    }

    /**
     * Checks up to 500 times, 10 ms apart, giving roughly five seconds. Idling the main looper on
     * each round runs the callbacks that OTILibrary.deliver posts there; without it they would
     * never run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("timed out");
    }

    /**
     * The tour spinner gets its adapter only once the tour list reply has been handled, so tests
     * start from a loaded screen.
     */
    private MyTourSaleActivity open() throws InterruptedException {
        MyTourSaleActivity activity = Robolectric.buildActivity(MyTourSaleActivity.class).setup().get();
        Spinner tours = activity.findViewById(R.id.cmbTourName);
        waitFor(() -> tours.getAdapter() != null);
        return activity;
    }

    /**
     * Each search installs a new ListViewAdapter, so a change of instance signals a handled reply
     * even when the row count stays the same.
     */
    private ListViewAdapter search(MyTourSaleActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lstMyTourSales);
        ListViewAdapter before = (ListViewAdapter) list.getAdapter();
        activity.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> list.getAdapter() != before);
        return (ListViewAdapter) list.getAdapter();
    }

    @Test
    public void opensWithTodaysRangeToursAndStatusesThenBackCloses() throws Exception {
        MyTourSaleActivity activity = open();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, 10);
        // Calendar.MONTH counts from 0, hence the +1. Days and months have no leading zero, so day
        // 3 of the first month prints as "3.1.". The end date is ten days after today.
        String range = start.get(Calendar.DAY_OF_MONTH) + "." + (start.get(Calendar.MONTH) + 1) + "." + start.get(Calendar.YEAR)
                + " : " + end.get(Calendar.DAY_OF_MONTH) + "." + (end.get(Calendar.MONTH) + 1) + "." + end.get(Calendar.YEAR);
        assertEquals(range, ((TextView) activity.findViewById(R.id.dtTourDate)).getText().toString());
        assertEquals(range, ((TextView) activity.findViewById(R.id.dtSaleDate)).getText().toString());
        Spinner tours = activity.findViewById(R.id.cmbTourName);
        // fillSpinner puts the "Tour" placeholder at index 0, followed by the three tours from the
        // stub.
        assertEquals(4, tours.getAdapter().getCount());
        assertEquals("Tour", tours.getAdapter().getItem(0));
        assertEquals("Pamukkale", tours.getAdapter().getItem(1));
        Spinner statuses = activity.findViewById(R.id.cmbStatus);
        assertEquals(5, statuses.getAdapter().getCount());
        assertTrue(activity.getSupportActionBar() != null);

        // The default filters return three rows.
        assertEquals(3, search(activity).getCount());

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filtersNarrowTheSearch() throws Exception {
        MyTourSaleActivity activity = open();
        CheckBox pickUpChanges = activity.findViewById(R.id.chkPickUpTimeChanges);
        pickUpChanges.setChecked(true);
        ListViewAdapter changed = search(activity);
        assertEquals(1, changed.getCount());
        assertEquals("V1002", changed.list.get(0).get("TourVoucher"));
        // Unticked so the checks below are not narrowed by this filter.
        pickUpChanges.setChecked(false);

        activity.findViewById(R.id.dtSaleDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The range dialog is found by its fragment tag. The first child of its view holds the
        // start picker followed by the end picker.
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dtSaleDate")).getDialog();
        ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ((DatePicker) pickers.getChildAt(0)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) pickers.getChildAt(1)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH) + "." + (yesterday.get(Calendar.MONTH) + 1) + "." + yesterday.get(Calendar.YEAR) + " : "
                        + today.get(Calendar.DAY_OF_MONTH) + "." + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR),
                ((TextView) activity.findViewById(R.id.dtSaleDate)).getText().toString());
        // The stored start date uses month-day-year, also without padding.
        assertEquals((yesterday.get(Calendar.MONTH) + 1) + "-" + yesterday.get(Calendar.DAY_OF_MONTH) + "-" + yesterday.get(Calendar.YEAR), MyTourSaleActivity.saleDateStart);
        assertEquals(2, search(activity).getCount());

        ((Spinner) activity.findViewById(R.id.cmbTourName)).setSelection(1);
        // Lets the selection listener run before searching, so the chosen tour is sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pamukkale", search(activity).list.get(0).get("TourName"));

        Spinner statuses = activity.findViewById(R.id.cmbStatus);
        // Clicking a row's checkbox toggles it, and the adapter's listener marks that StateVO as
        // selected.
        statuses.getAdapter().getDropDownView(1, null, statuses).findViewById(R.id.chkSelected).performClick();
        statuses.getAdapter().getDropDownView(3, null, statuses).findViewById(R.id.chkSelected).performClick();
        ListViewAdapter rows = search(activity);
        // The ticked statuses are reported as "id:title," pairs, each followed by a comma.
        assertEquals("94:Approved,181:Canceled,", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getCount());
        assertEquals("V1003", rows.list.get(0).get("TourVoucher"));

        ((EditText) activity.findViewById(R.id.edtVoucherNo)).setText("V9999");
        // An unknown voucher gives an empty list rather than an error dialog.
        assertEquals(0, search(activity).getCount());
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String latestMessage() {
        // Returns "" when no dialog exists yet, so waitFor can keep polling instead of failing.
        return latestDialog() == null ? "" : String.valueOf(shadowOf(latestDialog()).getMessage());
    }

    /** Long-presses the row and picks the choice of that name in the dialog. */
    private void choose(MyTourSaleActivity activity, int row, String choice) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lstMyTourSales);
        // Calls the listener directly with no row view; the row index serves as both position and
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        AlertDialog dialog = latestDialog();
        // The index is found by name because Print is missing from the list on builds that cannot
        // print.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(choice));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(MyTourSaleActivity activity) throws InterruptedException {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void tapShowsTheRowsDetails() throws Exception {
        MyTourSaleActivity activity = open();
        search(activity);
        ListView list = activity.findViewById(R.id.lstMyTourSales);
        // Position 1 is the second row, V1002; its fields appear in the dialog views whose ids
        // match the field names.
        list.performItemClick(null, 1, 1);
        View details = shadowOf(latestDialog()).getView();
        assertEquals("V1002", ((TextView) details.findViewById(R.id.TourVoucher)).getText().toString());
        assertEquals("07:45", ((TextView) details.findViewById(R.id.ManuelPickUpTime)).getText().toString());
    }

    @Test
    public void copyStoresTheVoucher() throws Exception {
        MyTourSaleActivity activity = open();
        search(activity);
        choose(activity, 0, "Copy");
        assertEquals("V1001", VARIABLE_ORM.getVariable(app, "copyvoucher"));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printSendsTheVoucherToThePairedPrinter() throws Exception {
        MyTourSaleActivity activity = open();
        search(activity);
        choose(activity, 0, "Print");
        // Printing starts BtPrint5 and, before that, sets the market and area keys taken from the
        // voucher.
        Intent print = nextStarted(activity);
        assertEquals(BtPrint5.class.getName(), print.getComponent().getClassName());
        assertEquals("3", TourSaleSearchActivity.selectedMarketKey);
        assertEquals("8", TourSaleSearchActivity.selectedAreaKey);

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // Bonded before the print screen is built, because BtPrint5 looks for a paired printer in
        // onCreate.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        BtPrint5 screen = Robolectric.buildActivity(BtPrint5.class, print).setup().get();
        // Printing runs on a worker thread and done reaches finish through runOnUiThread, so the
        // test waits.
        waitFor(screen::isFinishing);
        // A socket for the same device and UUID exposes the bytes that BtPrint5 wrote.
        PipedInputStream sink = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        String printed = new String(sink.readNBytes(sink.available()), StandardCharsets.UTF_8);
        // Each line is "key value": here the key "Voucher:" and the value "V1001".
        assertTrue(printed, printed.contains("Voucher: V1001\n"));
        assertTrue(printed, printed.contains("PinDummy: COPY: 1234\n"));
        assertEquals("Printed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trBuildsOfferNoPrint() throws Exception {
        // Set before open so the version suffix is in place when the screen reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0TR";
        MyTourSaleActivity activity = open();
        search(activity);
        ListView list = activity.findViewById(R.id.lstMyTourSales);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(Arrays.asList("Copy", "Note"), Arrays.asList(shadowOf(latestDialog()).getItems()));
    }

    @Test
    public void esBuildsAskForAMissingPassportBeforePrinting() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0ES";
        MyTourSaleActivity activity = open();
        search(activity);
        choose(activity, 2, "Print");
        // Polls until the passport prompt, whose view is an EditText, appears.
        waitFor(() -> shadowOf(latestDialog()).getView() instanceof EditText);
        // Confirms with the box still empty.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Passport cannot be empty!", latestMessage());

        choose(activity, 2, "Print");
        waitFor(() -> shadowOf(latestDialog()).getView() instanceof EditText);
        ((EditText) shadowOf(latestDialog()).getView()).setText("P999");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The entered passport reaches the print Intent under "PassportDummy:" and is reported as
        // saved.
        assertEquals("P999", nextStarted(activity).getStringExtra("PassportDummy:"));
        assertEquals("Passport saved", latestMessage());

        choose(activity, 2, "Print");
        // The third print starts at once with the saved passport and asks nothing.
        assertEquals("P999", nextStarted(activity).getStringExtra("PassportDummy:"));
    }

    @Test
    public void noteEditorSavesTheNote() throws Exception {
        MyTourSaleActivity activity = open();
        search(activity);
        choose(activity, 0, "Note");
        Intent edit = nextStarted(activity);
        // The Note choice opens the editor with this row's sale id.
        assertEquals("501", edit.getStringExtra("MultiSaleId"));
        MyTourSaleCreateNoteActivity editor = Robolectric.buildActivity(MyTourSaleCreateNoteActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edtNote)).setText("Wheelchair");
        editor.findViewById(R.id.btnSave).performClick();
        // The editor only finishes after the save reply has been handled.
        waitFor(editor::isFinishing);
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        // A fresh search shows the new note, so the stub kept it.
        assertEquals("Wheelchair", search(activity).list.get(0).get("Note"));
    }

    @Test
    public void refusedCallsShowServiceErrors() throws Exception {
        VARIABLE_ORM.setVariable(app, "bearer", "");
        MyTourSaleActivity activity = Robolectric.buildActivity(MyTourSaleActivity.class).setup().get();
        // Each refused call has its own message, so waiting on the exact text tells the two calls
        // apart.
        waitFor(() -> latestMessage().equals("No data returned from service GetTourSelectList"));
        activity.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> latestMessage().equals("GetTourDetailForMobile Servis Hatası"));

        // No Note extra, so the editor opens with an empty box.
        Intent edit = new Intent(app, MyTourSaleCreateNoteActivity.class).putExtra("MultiSaleId", "501");
        MyTourSaleCreateNoteActivity editor = Robolectric.buildActivity(MyTourSaleCreateNoteActivity.class, edit).setup().get();
        editor.findViewById(R.id.btnSave).performClick();
        waitFor(() -> latestMessage().equals("SetMultiSaleNote service error!"));
        // A failed save returns before finish, so the editor stays open.
        assertFalse(editor.isFinishing());
    }
}
