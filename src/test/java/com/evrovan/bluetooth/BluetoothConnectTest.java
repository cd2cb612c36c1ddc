/*
 * Drives the static BluetoothConnect facade against Robolectric's Bluetooth shadows, with the
 * service bound for real. Each listener adds a tag to the events queue, and next() waits up to
 * five seconds for each one, so the tests check the order of callbacks made on other threads.
 * Bytes the app sends are read back from the socket's output sink. Bytes the device sends are
 * written into its input feeder, and closing the feeder plays the device hanging up. The helpers
 * must run in the order pairScanner, bind, connect.
 */
package com.evrovan.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;

import com.evrovan.OnConnectFailListener;
import com.evrovan.OnConnectedListener;
import com.evrovan.OnDataReceive;
import com.evrovan.OnDisconnectListener;
import com.evrovan.OnReadDataReceive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The scanner is played by Robolectric's Bluetooth shadows: one paired device, one socket. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectTest {
    /**
     * Callbacks may arrive on worker threads. A blocking queue keeps their order and lets the test
     * thread wait for each one.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private Context context;
    private BluetoothSocket socket;

    @Before
    public void pairScanner() throws Exception {
        // The application context is used both for binding and for the charge getters, which take
        // a Context.
        context = RuntimeEnvironment.getApplication();
        // makes bindService create ATService from the manifest and hand over its binder
        System.setProperty("robolectric.bindRealServices", "true");
        // BluetoothConnect is static: forget the binding of an earlier test
        ReflectionHelpers.setStaticField(BluetoothConnect.class, "myBluetoothServiceConn", null);
        // This is the single bonded device Connect can pick. noPairedDeviceReportsConnectFail
        // replaces the set with an empty one.
        BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                new HashSet<BluetoothDevice>(Collections.singleton(scanner)));
        // the shadows hand out this same socket to every caller
        socket = scanner.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    @After
    public void clearProperty() {
        // Clearing the property keeps real service binding from leaking into later test classes in
        // the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    private void bind() {
        BluetoothConnect.BindService(context);
        // Running the main looper delivers the service connection, so the service is connected
        // before the listeners are set and before any call below.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothConnect.SetOnConnectFailListener(new OnConnectFailListener() {
            public void onConnectFail() {
                events.add("fail");
            }
        });
        BluetoothConnect.SetOnConnectedListener(new OnConnectedListener() {
            public void onConnected() {
                events.add("connected");
            }
        });
        BluetoothConnect.SetOnDisconnectListener(new OnDisconnectListener() {
            public void onDisconnect() {
                events.add("disconnect");
            }
        });
        BluetoothConnect.SetOnDataReceive(new OnDataReceive() {
            public void onDataReceive(String data) {
                events.add("data " + data);
            }
        });
        BluetoothConnect.SetOnReadDataReceive(new OnReadDataReceive() {
            public void onReadDataReceive(String name, String value) {
                events.add("read " + name + "=" + value);
            }
        });
    }

    private String next() throws InterruptedException {
        // On timeout this returns null, so a missing event fails the following assertEquals after
        // five seconds instead of hanging.
        return events.poll(5, TimeUnit.SECONDS);
    }

    private void connect() throws Exception {
        BluetoothConnect.Connect();
        // The "connected" event can come before isConnected turns true, so the loop polls up to
        // 250 × 20 ms = 5 s.
        assertEquals("connected", next());
        for (int i = 0; i < 250 && !BluetoothConnect.isConnected(); i++) {
            Thread.sleep(20);
        }
        assertTrue(BluetoothConnect.isConnected());
    }

    /** What the device has received so far. */
    private String received() throws Exception {
        // Only the bytes available now are read, and reading consumes them, so each call returns
        // just what was sent since the previous call.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    private void deviceCloses() throws Exception {
        // Closing the feeder gives the app's reader end of stream. The test expects this to
        // produce "disconnect" and to clear isConnected.
        shadowOf(socket).getInputStreamFeeder().close();
        assertEquals("disconnect", next());
        assertFalse(BluetoothConnect.isConnected());
    }

    @Test
    public void linkSendsReceivesAndReportsDisconnect() throws Exception {
        bind();
        // received() after connecting holds only the BEEP command, which shows this early command
        // was not queued for later.
        BluetoothConnect.BluetoothSend("AT+EARLY=1\r\n"); // not connected: dropped
        connect();
        BluetoothConnect.BluetoothSend("AT+BEEP=1\r\n");
        assertEquals("AT+BEEP=1\r\n", received());
        // Two lines arrive in one write. The "+VER:2.1" line is reported as a read of name VER
        // with value 2.1, and the plain line as data, in the order they were written.
        shadowOf(socket).getInputStreamFeeder().write("+VER:2.1\r\n4779123456789\r\n".getBytes());
        assertEquals("read VER=2.1", next());
        assertEquals("data 4779123456789", next());
        deviceCloses();
    }

    @Test
    public void refusingDeviceReportsOnlyConnectFail() throws Exception {
        // Closing the shared socket before binding makes the connection attempt throw, so only
        // "fail" may arrive, with no "connected" or "disconnect".
        socket.close(); // every connect on a closed socket throws
        bind();
        BluetoothConnect.Connect();
        assertEquals("fail", next());
        assertTrue(events.isEmpty());
        assertFalse(BluetoothConnect.isConnected());
    }

    @Test
    public void noPairedDeviceReportsConnectFail() throws Exception {
        // The empty set overrides the single device bonded in pairScanner.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<BluetoothDevice>());
        bind();
        BluetoothConnect.Connect();
        assertEquals("fail", next());
        assertFalse(BluetoothConnect.isConnected());
    }

    @Test
    public void chargeSettingsReachDeviceAndReadBack() throws Exception {
        // Before binding, the setter is dropped and the getter returns 0, which shows that nothing
        // was stored.
        BluetoothConnect.setNormalCharge(9); // not bound: dropped
        assertEquals(0, BluetoothConnect.getNormalCharge(context));
        bind();
        connect();
        BluetoothConnect.setNormalCharge(12);
        BluetoothConnect.setFastCharge(15);
        BluetoothConnect.setChargeWarn(3);
        // The three commands reach the device in call order, each as AT+NAME=value followed by
        // CRLF.
        assertEquals("AT+NORMALCHARGE=12\r\nAT+FASTCHARGE=15\r\nAT+CHARGEWARN=3\r\n", received());
        // The getters return the values just set when read through the context alone.
        assertEquals(12, BluetoothConnect.getNormalCharge(context));
        assertEquals(15, BluetoothConnect.getFastCharge(context));
        assertEquals(3, BluetoothConnect.getChargeWarn(context));
        deviceCloses();
    }

    @Test
    public void callsWithoutAConnectedServiceDoNothingAndBindingsAreReleasedOnce() throws Exception {
        // The shadow application records every bound and unbound service connection, so releases
        // can be counted.
        ShadowApplication app = shadowOf((Application) context);
        // in BindService's main-thread turn the service is not connected yet
        BluetoothConnect.BindService(context);
        // In the same main-thread turn as BindService the service is not connected yet, so these
        // four calls must do nothing. The final poll checks that no event ever comes from them.
        BluetoothConnect.Connect();
        BluetoothConnect.setNormalCharge(7);
        BluetoothConnect.setFastCharge(8);
        BluetoothConnect.setChargeWarn(2);
        // After binding again only one connection is still bound, so the first binding was
        // released by this call.
        bind(); // binding again releases the first binding
        assertEquals(1, app.getBoundServiceConnections().size());
        BluetoothConnect.UnBindService(context);
        // The second unbind releases nothing more. The two unbound connections are the one
        // released by rebinding and the one released by the first unbind.
        BluetoothConnect.UnBindService(context);
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertEquals(2, app.getUnboundServiceConnections().size());
        BluetoothConnect.Connect(); // unbound: no link is opened
        // A null from a one-second poll means no event came from either Connect made while not
        // bound to a connected service.
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }
}
