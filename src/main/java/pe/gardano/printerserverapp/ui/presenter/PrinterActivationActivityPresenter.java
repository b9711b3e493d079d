/*
 * Registers, confirms and unregisters this device against a remote device service, and shows the
 * outcome through a View. Each call builds a Fast Android Networking request with the x-api-key
 * header and handles the JSON reply asynchronously. The device id and subscribed flag are kept
 * through NOSQLManager. Activation can chain into the register call when the service reports the
 * device as inactive. A call that reaches a View callback hides the loading indicator first;
 * actionPing never touches the view.
 */
package pe.gardano.printerserverapp.ui.presenter;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;

import io.paperdb.Paper;

import org.json.JSONException;
import org.json.JSONObject;

import pe.gardano.printerserverapp.ui.base.BaseView;
import pe.gardano.printerserverapp.util.NOSQLManager;
import pe.gardano.printerserverapp.util.PrinterConstants;

public class PrinterActivationActivityPresenter {

    /**
     * Every reply handler reads these two keys first; if either is missing, getBoolean or
     * getString throws JSONException and the success and failure branches are skipped.
     */
    public static final String SUCCESS = "success";
    public static final String MESSAGE = "message";
    /** Base address of the device service; a setting so runs and tests can point it at another server. */
    public static String deviceServiceUrl = "https://api.device-hub.example";
    private View view;

    /**
     * Posts companyHashCode, macAddress and name. On success it stores the returned device id and
     * the MAC under "mac_suscribed" before it looks at the status, so both are saved even when a
     * register call still follows.
     */
    public void actionActivate(String companyHashCode, final String macAddress, String name) {
        view.showLoading();
        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PostRequestBuilder(deviceServiceUrl + "/api/device");
        postRequestBuilder.addHeaders("x-api-key", PrinterConstants.getKey());
        postRequestBuilder.addBodyParameter("companyHashCode", companyHashCode);
        postRequestBuilder.addBodyParameter("macAddress", macAddress);
        postRequestBuilder.addBodyParameter("name", name);
        postRequestBuilder.setContentType("application/json");
        postRequestBuilder.setPriority(Priority.MEDIUM);

        ANRequest request;
        request = new ANRequest(postRequestBuilder);

        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                view.hideLoading();
                try {
                    // A reply without "success" or "message" jumps to the catch block and ends in
                    // the generic error below.
                    boolean success = response.getBoolean(SUCCESS);
                    String message = response.getString(MESSAGE);

                    if(success) {

                        JSONObject dataObj = response.getJSONObject("data");
                        String deviceId = dataObj.getString("_id");
                        String deviceStatus = dataObj.getString("status");


                        NOSQLManager.saveSubscriptionId(deviceId);
                        Paper.book().write("mac_suscribed", macAddress);

                        // With "INACTIVE" in any case the subscribed flag is not set here; it is
                        // set only when the register call succeeds. That call shows the loading
                        // indicator again after it was hidden above.
                        if(deviceStatus.equalsIgnoreCase("INACTIVE")) {
                            actionCheckPreviousActivation(deviceId, true);
                        }
                        else {
                            NOSQLManager.setSubscribed(true);
                            view.onActivationSuccess(message);
                        }
                    }
                    else {
                        // A false success flag clears the stored id and subscribed flag.
                        NOSQLManager.saveSubscriptionId("");
                        NOSQLManager.setSubscribed(false);
                        view.onActivationError(message);
                    }
                    // This return is skipped only when parsing throws, for example when "data",
                    // "_id" or "status" is missing, so the fallback message below is shown in that
                    // case alone.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                view.onActivationError("There was an error registering the device");
            }

            @Override
            public void onError(ANError anError) {
                view.hideLoading();
                // A connection error carries no body; its own message is shown instead.
                if (anError.getErrorBody() == null) {
                    view.onActivationError(anError.getMessage());
                    return;
                }
                try {

                    // The error body is parsed as JSON with a "message" key; if it cannot be
                    // parsed or lacks that key, the exception's own text is shown.
                    JSONObject errorBody = new JSONObject(anError.getErrorBody());
                    view.onActivationError(errorBody.getString("message"));

                }catch (JSONException e) {
                    e.printStackTrace();
                    view.onActivationError(e.getMessage());
                }

            }
        });
    }

    /**
     * Sends a PUT with no body to the device's register path. forceToRefresh picks the callback on
     * success: true reports onActivationSuccess with the service message, as after actionActivate,
     * and false reports onAlreadyActivated. Both set the subscribed flag. When success is false or
     * the reply cannot be parsed, the view gets no callback after hideLoading.
     */
    public void actionCheckPreviousActivation(String deviceId, final boolean forceToRefresh) {
        view.showLoading();
        // The PUT builder is held in a PostRequestBuilder variable, so it is a subtype and takes
        // the same header and priority calls. deviceId goes into the path as given, so "abc" gives
        // "/api/device/abc/register".
        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PutRequestBuilder(deviceServiceUrl + String.format("/api/device/%s/register", deviceId));
        postRequestBuilder.addHeaders("x-api-key", PrinterConstants.getKey());
        postRequestBuilder.setContentType("application/json");
        postRequestBuilder.setPriority(Priority.MEDIUM);

        ANRequest request;
        request = new ANRequest(postRequestBuilder);

        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                view.hideLoading();
                try {
                    boolean success = response.getBoolean(SUCCESS);
                    String message = response.getString(MESSAGE);

                    if(success) {
                        if(forceToRefresh) {
                            NOSQLManager.setSubscribed(true);
                            view.onActivationSuccess(message);
                        }
                        else {
                            NOSQLManager.setSubscribed(true);
                            view.onAlreadyActivated();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                view.hideLoading();
                if (anError.getErrorBody() == null) {
                    view.onActivationError(anError.getMessage());
                    return;
                }
                try {

                    JSONObject errorBody = new JSONObject(anError.getErrorBody());
                    view.onActivationError(errorBody.getString("message"));

                }catch (JSONException e) {
                    e.printStackTrace();
                    view.onActivationError(e.getMessage());
                }
            }
        });
    }


    /**
     * Sends a PUT to the device's unregister path and reuses onActivationSuccess and
     * onActivationError for its outcome.
     */
    public void actionDeactivate(String deviceId) {
        view.showLoading();
        ANRequest.PostRequestBuilder postRequestBuilder = new ANRequest.PutRequestBuilder(deviceServiceUrl + String.format("/api/device/%s/unregister", deviceId));
        postRequestBuilder.addHeaders("x-api-key", PrinterConstants.getKey());
        postRequestBuilder.setContentType("application/json");
        postRequestBuilder.setPriority(Priority.MEDIUM);

        ANRequest request;
        request = new ANRequest(postRequestBuilder);

        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                view.hideLoading();
                try {
                    boolean success = response.getBoolean(SUCCESS);
                    String message = response.getString(MESSAGE);

                    if (success) {
                        // The view is told before the stored id and subscribed flag are cleared,
                        // so code run inside onActivationSuccess still sees the old subscription.
                        view.onActivationSuccess(message);
                        NOSQLManager.saveSubscriptionId("");
                        NOSQLManager.setSubscribed(false);
                    } else {
                        view.onActivationError(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                view.hideLoading();
                if (anError.getErrorBody() == null) {
                    view.onActivationError(anError.getMessage());
                    return;
                }
                try {
                    JSONObject errorBody = new JSONObject(anError.getErrorBody());
                    view.onActivationError(errorBody.getString("message"));
                }catch (JSONException e) {
                    e.printStackTrace();
                    view.onActivationError(e.getMessage());
                }
            }
        });
    }

    /**
     * Sends a GET with a fixed companyHashCode query value. Both callbacks are empty, so the reply
     * and any error are ignored, and no loading indicator is shown.
     */
    public void actionPing() {
        ANRequest.GetRequestBuilder getRequestBuilder = new ANRequest.GetRequestBuilder(deviceServiceUrl + "/api/device");
        getRequestBuilder.addHeaders("x-api-key", PrinterConstants.getKey());
        getRequestBuilder.addQueryParameter("companyHashCode", "0");
        getRequestBuilder.setPriority(Priority.MEDIUM);

        ANRequest request = new ANRequest(getRequestBuilder);
        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    /**
     * showLoading and hideLoading, used by every call except actionPing, come from BaseView,
     * because View declares only these three callbacks.
     */
    public interface View extends BaseView {
        void onActivationSuccess(String message);

        void onActivationError(String message);

        void onAlreadyActivated();
    }

    /**
     * Unlike the other presenters here, this constructor does not call initUI on the view.
     */
    public PrinterActivationActivityPresenter(View view) {
        this.view = view;
    }
}
