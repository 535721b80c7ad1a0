/*
 * Prints the Intent's extras as a plain text ticket on a Bluetooth printer. onCreate builds the
 * whole text on the main thread and picks the first bonded device. It then writes the text over an
 * RFCOMM socket on a worker thread. The result comes back to the UI thread, where done shows it
 * and closes the screen in every outcome.
 */
package com.dornenor.otis.otismobilemockup2.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The print screen: prints every extra of its Intent, one "key value" line a key in key order, on
 * the first paired Bluetooth printer, says so and closes.
 */
public class BtPrint5 extends Activity {
    /**
     * The service record UUID used to open the socket. The test opens a socket with the same UUID
     * to read what was written.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        StringBuilder text = new StringBuilder();
        // With no extras the text stays empty but is still sent. TreeSet sorts the keys, so
        // "PinDummy:" prints before "Voucher:". A key that holds a non-String value prints as "key
        // null".
        if (extras != null)
            for (String key : new TreeSet<>(extras.keySet()))
                text.append(key).append(' ').append(extras.getString(key)).append('\n');

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter is handled the same way as one with no paired
        // devices.
        Set<BluetoothDevice> devices = adapter == null ? Collections.<BluetoothDevice>emptySet() : adapter.getBondedDevices();
        if (devices.isEmpty()) {
            done("No paired printer");
            return;
        }
        // With several paired devices, which one is used depends on the set's iteration order.
        final BluetoothDevice printer = devices.iterator().next();
        // The socket blocks, so it is used off the main thread.
        new Thread(() -> {
            String message = "Printed";
            try {
                BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket.connect();
                OutputStream out = socket.getOutputStream();
                out.write(text.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                socket.close();
            } catch (IOException ex) {
                // A failure to connect or to write becomes the toast text instead of ending the
                // screen with an error.
                message = "Print failed: " + ex.getMessage();
            }
            // message is reassigned above, so the lambda needs this effectively final copy.
            final String result = message;
            // Toast and finish must run on the UI thread.
            runOnUiThread(() -> done(result));
        }).start();
    }

    private void done(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        finish();
    }
}
