/*
 * Reports an app-exit event for one shared tracker. reportExit reads startTime, which callers set
 * when the app is entered. It posts the elapsed time as a single "exit" event, together with the
 * device common parameters, to the event collection endpoint. A startTime of zero marks a session
 * that was already reported, so each start is sent at most once. A failed post is kept as a
 * StatisticsDeliverModel with invokeType 4. The public fields are written directly by callers;
 * nothing here sets startTime to a nonzero value or reads enterTime or enterType.
 */
package tv.yixia.gamesdkad.deliver;

import com.message.db.StatisticsDeliverModel;
import com.sdk.common.time.TimeProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.app.http.HttpRequests;
import tv.yixia.app.http.handler.ObjectResultHandler;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;
import tv.yixia.gamesdkad.network.ApiUrls;
import tv.yixia.gamesdkad.util.RequestId;
import video.yixia.tv.lab.log.LabLogger;

public class AppLifeTracker implements StatisticConstant {
    /**
     * Start of the session in epoch milliseconds, compared against System.currentTimeMillis();
     * zero means there is no pending exit report.
     */
    public long startTime;
    public long enterTime;
    /**
     * reportExit returns early when this equals ENTER_APP_TYPE_DEFAULT, and sets it to
     * EXIT_APP_TYPE_HOME once the zero-startTime check has passed.
     */
    public int state;
    public int enterType = ENTER_APP_TYPE_DEFAULT;

    private AppLifeTracker() {
    }

    private static final class SingletonHolder {
        static AppLifeTracker sInstance = new AppLifeTracker();
    }

    /**
     * The holder class is loaded on the first call, which creates the instance; the locked null
     * check only builds a new one if that field has been cleared.
     */
    public static AppLifeTracker getInstance() {
        if (SingletonHolder.sInstance == null) {
            synchronized (AppLifeTracker.class) {
                if (SingletonHolder.sInstance == null) {
                    SingletonHolder.sInstance = new AppLifeTracker();
                }
            }
        }
        return SingletonHolder.sInstance;
    }

    public final void reportExit() {
        if (state == ENTER_APP_TYPE_DEFAULT) {
            return;
        }
        if (startTime == 0) {
            if (LabLogger.isEnabled()) {
                LabLogger.infoAt("StatisticsForAppLife", "appExit", "already exit app type = " + EXIT_APP_TYPE_HOME);
            }
            return;
        }
        this.state = EXIT_APP_TYPE_HOME;
        // Example: a start at 1,000 ms and an exit at 61,000 ms give a gap of 60,000 ms, well
        // under 86,400,000 (24 × ONE_HOUR), so the exit is reported.
        final long timeGap = System.currentTimeMillis() - startTime;
        int exitType = EXIT_APP_TYPE_HOME;
        // A gap over 24 hours sends nothing and leaves startTime unchanged, so a later call
        // measures from the same start again.
        if (timeGap <= ONE_HOUR * 24) {
            if (LabLogger.isEnabled()) {
                LabLogger.debugAt("StatisticsForAppLife", "appExit", "timeGap = " + timeGap + "; type = " + exitType);
            }
            final Map<String, Object> exitStatisticsMap = new HashMap<>();
            exitStatisticsMap.put("exitType", exitType);
            exitStatisticsMap.put("exitAt", System.currentTimeMillis());
            exitStatisticsMap.put("exitTime", timeGap);
            // The unique id is derived from the type and the gap, for example from "2:60000" in
            // the case above.
            exitStatisticsMap.put("_uniqueId", RequestId.createRequestId(exitType + ":" + timeGap));
            exitStatisticsMap.put("_t", TimeProvider.getTimestamp());
            exitStatisticsMap.put("eventId", "exit");
            final JSONObject common = StatisticsDeliver.getCommonInfo();
            // Without an application context there are no common parameters, so nothing is posted,
            // yet startTime is still cleared below.
            if (common != null) {
                final JSONObject payload = new JSONObject();
                try {
                    final JSONObject object = new JSONObject(exitStatisticsMap);
                    final JSONArray jsonArray = new JSONArray();
                    // The single event goes in as a one-element array under params.event, the same
                    // shape EventSender sends to this endpoint.
                    jsonArray.put(0, object);
                    final JSONObject paramsJson = new JSONObject();
                    paramsJson.put("event", jsonArray);
                    payload.put("params", paramsJson);
                    payload.put("common", common);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpRequests.newRequest(ApiUrls.ApiPaths.collectEventUrl)
                        .setJsonBody(payload)
                        .setClientType(4)
                        .execute(new ObjectResultHandler() {
                            @Override
                            public void onFailure(HttpException exception) {
                                // A failed post is stored through save() as the payload's JSON
                                // text with invokeType 4, so the event is kept rather than lost.
                                final StatisticsDeliverModel model = new StatisticsDeliverModel();
                                model.content = payload.toString();
                                model.invokeType = 4;
                                try {
                                    model.save();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onSuccess(ApiResponse<String> response) {

                            }
                        });
            }
            // Clearing the start marks this session as reported, so a repeat call logs "already
            // exit" and returns.
            this.startTime = 0;
        }
    }
}
