/*
 * Stand-in for the security SDK's service (com.sophon.securitydefence). start() keeps the config,
 * reports onLoad and then uploads its info (version and ASR flag) through the app's hook; activate() and deactivate() report onStart and onStop, through the
 * delegate's callback, posted to the main looper. Every upload (motion sensors, GPS, order
 * state, audio and ASR segments, ASR results, app state) is kept in received, in order, as
 * {kind, arguments...}.
 */
package com.sophon.securitydefence.service;

import android.os.Handler;
import android.os.Looper;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONObject;

import unnamed.SecurityCallback;

public final class SecurityDefenceService {
    private static final SecurityDefenceService INSTANCE = new SecurityDefenceService();

    public final List<Object[]> received = new CopyOnWriteArrayList<>();
    public volatile SecurityDefenceConfig config;
    public volatile boolean active;

    private SecurityDefenceService() {
    }

    public static SecurityDefenceService getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "1.0.0";
    }

    public void start(SecurityDefenceConfig config) {
        this.config = config;
        report(SecurityCallback::onLoad);
        String info = new JSONObject(Map.of("version", getVersion(), "asr", config.asrSampleInfo.enable)).toString();
        new Handler(Looper.getMainLooper()).post(() -> config.delegate.defenceCallback.uploadSdkInfo(info));
    }

    public void activate() {
        active = true;
        report(SecurityCallback::onStart);
    }

    public void deactivate() {
        active = false;
        report(SecurityCallback::onStop);
    }

    public void putAccelerometer(float[] values, long ts) {
        received.add(new Object[] {"accelerometer", values, ts});
    }

    public void putGyroscope(float[] values, long ts) {
        received.add(new Object[] {"gyroscope", values, ts});
    }

    public void putMagnetometer(float[] values, long ts) {
        received.add(new Object[] {"magnetometer", values, ts});
    }

    public void putGps(GpsInfo gps) {
        received.add(new Object[] {"gps", gps});
    }

    public void putOrderInfo(OrderInfo order, long ts) {
        received.add(new Object[] {"order", order, ts});
    }

    public void putAudio(byte[] samples, int channels, long startTs, long endTs, int index) {
        received.add(new Object[] {"audio", samples, channels, startTs, endTs, index});
    }

    public void putAsrSample(byte[] samples, int channels, long startTs, long endTs, int index, String filename,
            JSONObject extras) {
        received.add(new Object[] {"asrSample", samples, channels, startTs, endTs, index, filename, extras});
    }

    public void putAsrResult(String dataId, String result, long ts) {
        received.add(new Object[] {"asrResult", dataId, result, ts});
    }

    public void setAppState(int state, String extra) {
        received.add(new Object[] {"appState", state, extra});
    }

    private void report(Consumer<SecurityCallback> event) {
        SecurityDefenceConfig current = config;
        if (current != null) {
            SecurityCallback callback = current.delegate.callback;
            new Handler(Looper.getMainLooper()).post(() -> event.accept(callback));
        }
    }
}
