package com.dornenor.otis.otismobilemockup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;
import com.dornenor.otis.otismobilemockup2.viewmodel.ListViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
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
        VARIABLE_ORM.setVariable(app, "baseurl", "http://127.0.0.1:" + stub.port() + "/");
        VARIABLE_ORM.setVariable(app, "bearer", "guide-token");
        VARIABLE_ORM.setVariable(app, "guideid", "7");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private MyTourSaleActivity open() throws InterruptedException {
        MyTourSaleActivity activity = Robolectric.buildActivity(MyTourSaleActivity.class).setup().get();
        Spinner tours = activity.findViewById(R.id.cmbTourName);
        waitFor(() -> tours.getAdapter() != null);
        return activity;
    }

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
        String range = start.get(Calendar.DAY_OF_MONTH) + "." + (start.get(Calendar.MONTH) + 1) + "." + start.get(Calendar.YEAR)
                + " : " + end.get(Calendar.DAY_OF_MONTH) + "." + (end.get(Calendar.MONTH) + 1) + "." + end.get(Calendar.YEAR);
        assertEquals(range, ((TextView) activity.findViewById(R.id.dtTourDate)).getText().toString());
        assertEquals(range, ((TextView) activity.findViewById(R.id.dtSaleDate)).getText().toString());
        Spinner tours = activity.findViewById(R.id.cmbTourName);
        assertEquals(4, tours.getAdapter().getCount());
        assertEquals("Tour", tours.getAdapter().getItem(0));
        assertEquals("Pamukkale", tours.getAdapter().getItem(1));
        Spinner statuses = activity.findViewById(R.id.cmbStatus);
        assertEquals(5, statuses.getAdapter().getCount());
        assertTrue(activity.getSupportActionBar() != null);

        assertEquals(3, search(activity).getCount());

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
