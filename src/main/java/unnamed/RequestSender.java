package unnamed;

import com.google.gson.Gson;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the security side's reports and requests as JSON posts through the network service.
 * ASR-disabled reports go to the setting "security_report_url"; those submitted before start()
 * wait and go out then.
 */
public final class RequestSender {
    private static final List<Object[]> PENDING = new ArrayList<>();
    private static boolean started;

    private RequestSender() {
    }

    /** Sends the report now if started, else once start() is called; the callback may be null. */
    public static void submit(PaymentInfo report, AsrResultCallback callback) {
        synchronized (PENDING) {
            if (!started) {
                PENDING.add(new Object[] {report, callback});
                return;
            }
        }
        sendReport(report, callback);
    }

    public static void start() {
        List<Object[]> pending;
        synchronized (PENDING) {
            started = true;
            pending = new ArrayList<>(PENDING);
            PENDING.clear();
        }
        for (Object[] entry : pending) {
            sendReport((PaymentInfo) entry[0], (AsrResultCallback) entry[1]);
        }
    }

    private static void sendReport(PaymentInfo report, AsrResultCallback callback) {
        try {
            send(setting("security_report_url"), new JSONObject(new Gson().toJson(report)), callback);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /** The app setting (AppConfigStore) of that name, "" when absent. */
    public static String setting(String key) {
        return new AppConfigStore(AMapAppGlobal.getApplication()).get(key, "");
    }

    /** Posts the body to the url; the callback (if any) gets the HTTP code (-1 on failure) and text. */
    public static void send(String url, JSONObject body, AsrResultCallback callback) {
        JSONObject request = new JSONObject();
        try {
            request.put("url", url).put("method", "post").put("body", body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ServiceLocator.get(INetworkService.class).requestJson(request.toString(), result -> {
            if (callback != null) {
                callback.onAsrResult(result.code, result.text);
            }
            return Unit.INSTANCE;
        });
    }
}
