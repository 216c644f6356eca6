/*
 * HTTP result handler for posting a prepared JSON payload. Success is ignored. On failure, the
 * payload's JSON text is saved as a StatisticsDeliverModel with invokeType 3. If save() throws,
 * the error is printed and the payload is dropped.
 */
package tv.yixia.gamesdkad.deliver;

import com.message.db.StatisticsDeliverModel;

import org.json.JSONObject;

import tv.yixia.app.http.handler.ObjectResultHandler;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;

public final class EventPostHandler extends ObjectResultHandler {
    final JSONObject payload;

    public EventPostHandler(final JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public void onFailure(HttpException exception) {
        final StatisticsDeliverModel model = new StatisticsDeliverModel();
        model.content = payload.toString();
        model.invokeType = 3;
        try {
            model.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ApiResponse<String> response) {
    }
}
