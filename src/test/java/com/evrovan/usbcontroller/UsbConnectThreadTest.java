/*
 * Drives the USB scanner code under Robolectric with one attached device whose bulk transfers are
 * answered by the Scanner shadow: strings queued in sends come back from IN reads, and OUT writes
 * land in gets. The shadow's queues and close counter are static and outlive a test, so
 * makeScanner resets them before each one. The first test goes through FloatWindowService and
 * UsbConnectThread, checking that scanned text comes back as a broadcast and that sendA writes
 * "A". The second builds two UsbDeviceWatcher objects directly and checks that only the one
 * answered with a granted permission reads, and that stopping both closes exactly one connection.
 */
package com.evrovan.usbcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Looper;

import com.evrovan.usb.suspension.FloatWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The scanner is one attached device; its bulk endpoints are played by the Scanner shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbConnectThreadTest.Scanner.class)
public class UsbConnectThreadTest {
    /** Robolectric feeds only UsbRequests: here bulk IN gives what the scanner sends, OUT keeps what it gets. */
    @Implements(UsbDeviceConnection.class)
    public static class Scanner extends ShadowUsbDeviceConnection {
        /**
         * Text queued here is what the next IN bulkTransfer returns; a read that finds nothing
         * within its timeout gets -1.
         */
        static final LinkedBlockingQueue<String> sends = new LinkedBlockingQueue<String>();
        /**
         * Each OUT bulkTransfer appends the written bytes as one string, so a test can poll for
         * what the code sent.
         */
        static final LinkedBlockingQueue<String> gets = new LinkedBlockingQueue<String>();
        /**
         * Counts close calls across all connections; being static, it can still be read after the
         * connection objects are gone.
         */
        static final AtomicInteger closed = new AtomicInteger();

        @Implementation
        protected void close() {
            closed.incrementAndGet();
        }

        /**
         * The endpoint's direction alone picks the branch: OUT is recorded and reports the full
         * length as written, IN blocks for up to timeout ms on sends. Example: "TICKET-0042"
         * copies 11 bytes into the buffer and returns 11.
         */
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                gets.add(new String(buffer, 0, length));
                return length;
            }
            try {
                String text = sends.poll(timeout, TimeUnit.MILLISECONDS);
                if (text != null) {
                    // Copies text.length() bytes, which matches getBytes() only for single-byte
                    // characters such as the ASCII used here; the caller's buffer must hold at
                    // least that many.
                    System.arraycopy(text.getBytes(), 0, buffer, 0, text.length());
                    return text.length();
                }
            } catch (InterruptedException e) {
            }
            // -1 covers both an empty queue after the timeout and an interrupted wait, so the
            // reader sees the same failure either way.
            return -1;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    private UsbDevice scanner;

    @Before
    public void makeScanner() {
        // Without clearing it, UsbConnectThread would keep running against the application of
        // whichever test ran first.
        UsbConnectThread.context = null; // it keeps the first one ever given
        Scanner.sends.clear();
        Scanner.gets.clear();
        Scanner.closed.set(0);
        // Interface 1 carries the data endpoints; 0x81 has the IN direction bit set and 0x02 does
        // not, which is what bulkTransfer branches on. Interface 0 has no endpoints, so the code
        // has to look past it.
        UsbInterface data = new UsbInterface(1, 0, "data", 255, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 0);
        config.setInterfaces(new UsbInterface[] {new UsbInterface(0, 0, "ctl", 255, 0, 0), data});
        // Vendor 0x1234 and product 0x5678 are the same values the watchers in the second test are
        // built with.
        scanner = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "m", "p",
                "1", new UsbConfiguration[] {config}, "s", false, false, false, false, false)
                .build(IUsbSerialReader.Stub.asInterface(new Binder()));
    }

    /**
     * Polls up to 100 times, each advancing the main looper by 100 ms of fake time and sleeping 50
     * ms of real time so background threads can run; the worst case is about 5 s real and 10 s
     * fake time before the final assertion fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scannerTextIsBroadcastAndSendAReachesTheScanner() throws Exception {
        // Passing true grants permission up front, so the service path opens the device without
        // waiting for a permission answer.
        shadowOf(usbManager).addOrUpdateUsbDevice(scanner, true);
        ServiceController<FloatWindowService> service =
                Robolectric.buildService(FloatWindowService.class).create();
        // as the ticket screen starts it
        UsbConnectThread.start(app);
        // The service is created before getInstance is asked for it, and UsbConnectThread is
        // started before the connect is requested.
        FloatWindowService.getInstance(app).usbConnect();
        // Queued after the connect, so the reader's next IN read returns it.
        Scanner.sends.add("TICKET-0042");
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast is sent from the reading thread, so the test waits for it instead of
        // checking at once.
        await(() -> sent.size() == 1);
        assertEquals("evrovan.intent.action.usb.data", sent.get(0).getAction());
        assertEquals("TICKET-0042", sent.get(0).getStringExtra("GetData"));

        FloatWindowService.getInstance(app).sendA();
        // Polling with a timeout lets the write happen on another thread before the check.
        assertEquals("A", Scanner.gets.poll(5, TimeUnit.SECONDS));

        UsbConnectThread.stop();
        // The watcher is cleared asynchronously after stop, so the test waits for it before
        // destroying the service.
        await(() -> ConnectHandler.getWatcher() == null);
        service.destroy();
    }

    @Test
    public void watcherReadsOnlyAfterPermissionIsGranted() throws Exception {
        // Passing false leaves the device without permission, so each watcher has to ask and wait
        // for an answer broadcast.
        shadowOf(usbManager).addOrUpdateUsbDevice(scanner, false);
        final List<String> refusedRead = new ArrayList<String>();
        UsbDeviceWatcher refused = new UsbDeviceWatcher(app, 0x1234, 0x5678);
        refused.setListener(refusedRead::add);
        Intent answer = new Intent("com.evrovan.USB").putExtra(UsbManager.EXTRA_DEVICE, scanner);
        // Constructing the watcher registers a receiver that matches this "com.evrovan.USB" answer
        // intent.
        assertTrue(shadowOf(app).hasReceiverForIntent(answer));
        // Queued before any answer, so a refused watcher that read anyway would take it and make
        // refusedRead non-empty.
        Scanner.sends.add("TICKET-0043");
        app.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // A refused answer ends with the receiver unregistered; the next answer therefore reaches
        // only the granted watcher.
        await(() -> !shadowOf(app).hasReceiverForIntent(answer));

        final List<String> read = new ArrayList<String>();
        UsbDeviceWatcher granted = new UsbDeviceWatcher(app, 0x1234, 0x5678);
        granted.setListener(read::add);
        // The manager's permission is granted before the answer is sent, so the manager also
        // reports permission when the watcher opens the device.
        usbManager.grantPermission(scanner);
        app.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        await(() -> read.size() == 1);
        assertEquals("TICKET-0043", read.get(0));
        // Only the granted watcher opened a connection, so stopping both closes exactly one.
        assertTrue(refusedRead.isEmpty());
        granted.stop();
        refused.stop();
        assertEquals(1, Scanner.closed.get()); // the reader gives the device back when it stops
    }
}
