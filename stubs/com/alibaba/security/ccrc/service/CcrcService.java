/*
 * Stand-in for the content-risk SDK's CcrcService (com.alibaba.security.ccrc), one per business
 * type. prepare() hands the device config (this stand-in supports every device) to the config
 * manager given to CcrcContext.init; activate() reports INIT_SUCCESS (INITED when already active,
 * INIT_FAIL before prepare()); detect() while active reports a result and hands the manager the
 * result JSON, with an empty ASR text since the stand-in recognizes no speech. Callbacks are
 * posted to the main looper.
 */
package com.alibaba.security.ccrc.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CcrcService {
    private static final Map<String, CcrcService> SERVICES = new HashMap<>();

    public final String bizType;
    public volatile boolean riskEncrypt = true;
    public volatile boolean prepared;
    public volatile Config config;
    private volatile boolean active;
    private volatile OnCcrcCallback callback;

    private CcrcService(String bizType) {
        this.bizType = bizType;
    }

    public static synchronized CcrcService getService(String bizType) {
        CcrcService service = SERVICES.get(bizType);
        if (service == null) {
            service = new CcrcService(bizType);
            SERVICES.put(bizType, service);
        }
        return service;
    }

    public void enableRiskEncrypt(boolean enable) {
        riskEncrypt = enable;
    }

    public void prepare() {
        prepared = true;
        post(() -> {
            if (CcrcContext.configManager != null) {
                CcrcContext.configManager.onDeviceConfig("{\"enable\":true}");
            }
        });
    }

    public boolean isActivate() {
        return active;
    }

    public void activate(Config config, OnCcrcCallback callback) {
        this.config = config;
        this.callback = callback;
        InitState state = !prepared ? InitState.INIT_FAIL : active ? InitState.INITED : InitState.INIT_SUCCESS;
        active = prepared;
        InitResult result = new InitResult(state == InitState.INIT_FAIL ? -1 : 0, state.name());
        post(() -> callback.onInit(state, result));
    }

    public void deActivate() {
        active = false;
    }

    public void detect(CCRCRiskSample sample) {
        OnCcrcCallback target = callback;
        if (!active || target == null) {
            return;
        }
        String json;
        try {
            JSONObject results = new JSONObject()
                    .put("dataId", sample.dataId)
                    .put("extras", new JSONObject().put("ts", sample.endTs))
                    .put("localCroAsr", new JSONObject().put("asr_res", new JSONObject().put("result", "")));
            json = new JSONObject().put("context", new JSONObject().put("ccrcResults", results).toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> {
            target.onDetectResult(new CcrcDetectResult(sample));
            if (CcrcContext.configManager != null) {
                CcrcContext.configManager.onResult(json);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static class Config {
        public final String pid;

        Config(String pid) {
            this.pid = pid;
        }

        public static class Builder {
            private String pid;

            public Builder setPid(String pid) {
                this.pid = pid;
                return this;
            }

            public Config build() {
                return new Config(pid);
            }
        }
    }
}
