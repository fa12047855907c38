/*
 * Helpers shared by the tests. setUp clears the app's static singletons and configures
 * Robolectric's shadows as one device. waitFor pumps the main looper in step with real time.
 * serverAnswering reroutes HTTP through a local proxy until closed. next turns the next started
 * intent into a built activity. texts and withText walk a view tree. Tests that call setUp again
 * do so before building the screen the new values should reach.
 */
package com.project.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.app.base.ActivityStack;
import com.project.app.base.AppConfig;
import com.project.app.base.CacheManager;
import com.project.app.library.zxing.camera.CameraManager;
import com.project.app.tools.model.UpdateManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The simulated phone the app runs on, and the steps Android takes between its screens. Shared by
 * the tests and AppStart.
 */
public final class Phone {

    private Phone() {
    }

    /**
     * A 1080x1920 phone with 64 GB of storage, 4 GB of RAM, a back and a front camera with flash,
     * a gyroscope and a compass, Bluetooth, Wi-Fi and GPS on; the app talks to the stand-in server. The app's process-wide singletons start empty, as in a new process.
     */
    public static void setUp(String brand, String model, String imei) throws Exception {
        StandInServer.start();
        // Nulling these static fields means the app's next access builds fresh objects, so no
        // config, cache, update state, activity list or camera survives from an earlier test.
        // lastCallTime is reset to 0 as well.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheManager.class, "lastCallTime", 0L);
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ActivityStack.class, "activities", null);
        ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        // 360x640 dp at xxhdpi, which is 3x, gives a screen of 1080x1920 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        // Brand and manufacturer are set to the same value. Tests vary them with the model to
        // select the server's answer.
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
        ShadowBuild.setModel(model);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each volume reports 15625000 blocks, 5000000 of them free and available. With
        // ShadowStatFs's 4096-byte blocks, that is 64,000,000,000 bytes in total.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 15625000, 5000000, 5000000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 15625000, 5000000, 5000000);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 << 30 = 4,294,967,296 bytes, shown by the app as 4.0GB.
        memory.totalMem = 4L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Every media source reports a 150 ms duration and no preparation delay, so the beep
        // player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Cameras are cleared first so that repeated setUp calls do not add duplicate entries.
        ShadowCamera.clearCameraInfo();
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        // TYPE_ORIENTATION is the orientation sensor used as the compass.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Runs the main looper until the condition holds, its clock keeping pace with real time, so
     * delayed work and background threads take the time they take on a phone.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 s of real time. Once it passes, an AssertionError fails the test
        // instead of letting it hang.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances 10 ms of looper time and sleeps 10 ms of real time. This keeps
            // both clocks close, so delayed tasks fire on schedule while background threads get
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Until closed, every request of the app goes through a proxy that answers this text itself,
     * as a faulty server would, or fails with HTTP 500 when it is null.
     */
    public static AutoCloseable serverAnswering(String answer) throws IOException {
        // Port 0 picks a free loopback port, and a backlog of 0 uses the system default.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            // String.valueOf(null) gives "null", so a null answer sends that 4-byte body with
            // status 500.
            byte[] body = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        ProxySelector direct = ProxySelector.getDefault();
        // The selector returns the proxy for every URI, so any connection that consults the
        // default selector reaches this server whatever its host.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Closing restores the previous selector before stopping the server, so later connections
        // go direct. stop(0) does not wait for open exchanges.
        return () -> {
            ProxySelector.setDefault(direct);
            proxy.stop(0);
        };
    }

    /** Waits for the screen to start another one and starts it, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // peek leaves the intent queued, and getNextStartedActivity then consumes it, so a later
        // call to next waits for a new start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent's component name. The unchecked cast means a wrong T
            // fails with ClassCastException at the caller.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The surface of a camera preview is ready, as Android reports it to its callbacks. */
    public static void surfaceCreated(SurfaceView preview) {
        // Every callback registered on the fake holder is told the surface exists, passing the
        // view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /** The texts of the screen's shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view drops its whole subtree, so texts inside hidden groups are never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. A parent's text comes before its children's, which gives
        // depth-first layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown text view with this text, as a user finds a button. */
    public static View withText(View view, String text) {
        // The search is depth-first and returns the first match in layout order, or null when no
        // view has the text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
