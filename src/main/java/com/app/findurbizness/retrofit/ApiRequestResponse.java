/*
 * Sends requests through a Retrofit service and turns each reply into one listener callback. Every
 * public method follows the same path: check connectivity, build the service from
 * RetrofitClient.getClientWithHeader, enqueue the call, then route the reply. A body whose
 * statuscode field is 200 goes to onSuccess. Anything else goes to onError and usually a toast
 * whose text comes from getErrorMessageFromErrorCode, which may also log the user out. The
 * requestCode given by the caller is passed back unchanged, so one listener can serve several
 * requests.
 */
package com.app.findurbizness.retrofit;

import android.content.Context;

import com.app.findurbizness.R;
import com.app.findurbizness.application.Application;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.ConnectionDetector;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Utility class with methods for retrofit request response
 */
public class ApiRequestResponse {

    // App API request response callback methods
    public interface AppApiRequestCallbacks {
        // Request completion callback on sucessfull
        void onSuccess(JsonObject response, String requestCode);

        // Request completion callback on error
        void onError(boolean displayMsg, String requestCode);
    }

    /**
     * A basic function for send post request and get response from the server
     *
     * @param activity    the object of an activity
     * @param url         the url to send request
     * @param params      the request parameters
     * @param listener    a AppApiRequestCallbacks listener
     * @param requestCode A unique request code to identify the request uniquely
     */
    public void postRequest(Context activity, String url, final Map<String, String> params, final AppApiRequestCallbacks listener, final String requestCode) {
        // Without a connection no call is made; the else branch below reports the failure at once.
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            AppDebugLog.print("Request Url : " + url);
            AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);
            Call<JsonObject> call;
            // A null map sends a GET to the same URL rather than a form-encoded POST.
            if (params != null) {
                AppDebugLog.print("params : " + params.toString());
                call = service.postRequestWithParams(url, params);
            } else {
                call = service.getRequest(url);
            }
            // enqueue runs the call off the main thread; Retrofit on Android delivers these
            // callbacks on the main thread, so listeners may touch views.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    AppDebugLog.print(requestCode + " response in postRequest : " + response.body());
                    // Retrofit gives a null body when the body is empty and for non-2xx responses,
                    // so HTTP errors such as 404 usually reach the last else branch below.
                    JsonObject jsonObject = response.body();
                    if (jsonObject != null) {
                        if (response.isSuccessful()) {
                            // This is the statuscode field inside the JSON, not the HTTP status.
                            // It is read as a string and parsed, so both 200 and "200" pass, while
                            // a non-numeric value throws NumberFormatException.
                            if (jsonObject.has("statuscode") && Integer.valueOf(jsonObject.get("statuscode").getAsString()) == 200) {
                                if (listener != null) {
                                    listener.onSuccess(jsonObject, requestCode);
                                }
                            } else {
                                // Statuscode 1003 reports an error with displayMsg false and shows
                                // no toast; only postRequest treats this code specially.
                                if (jsonObject.has("statuscode") && Integer.valueOf(jsonObject.get("statuscode").getAsString()) == 1003) {
                                    if (listener != null) {
                                        listener.onError(false, requestCode);
                                    }
                                    return;
                                } else {
                                    if (listener != null) {
                                        // The listener is told before the toast is built, so it
                                        // runs even if building the message fails.
                                        listener.onError(true, requestCode);
                                    }
                                    // With both fields present, the server's statuscode picks the
                                    // text. Example: statuscode 404 gives the fixed not-found
                                    // text, while 1004 or 1001 keep the server message, and 1001
                                    // also logs the user out.
                                    if (jsonObject.has("message") && jsonObject.has("statuscode"))
                                        Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(jsonObject.get("statuscode").getAsString()), jsonObject.get("message").getAsString()));
                                    else
                                        Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));

                                }
                            }

                        } else {
                            // HTTP failure that still carried a parsable body; handled the same
                            // way as a non-200 statuscode.
                            if (listener != null) {
                                listener.onError(true, requestCode);
                            }
                            if (jsonObject.has("message") && jsonObject.has("statuscode"))
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(jsonObject.get("statuscode").getAsString()), jsonObject.get("message").getAsString()));
                            else
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                        }
                    } else {
                        // No body: the toast text is chosen from the HTTP code alone, e.g. 503
                        // gives the overloaded-server text.
                        if (listener != null) {
                            listener.onError(true, requestCode);
                        }
                        Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Retrofit calls onFailure when no usable response arrived, such as a network
                    // error or a body that could not be converted to JSON.
                    AppDebugLog.print("error in  : " + requestCode + " " + t.getMessage());
                    Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                    if (listener != null) {
                        listener.onError(true, requestCode);
                    }

                }
            });
        } else {
            // The toast uses the passed Context, and onError runs synchronously, before
            // postRequest returns to its caller.
            Utility.showToast(activity, activity.getString(R.string.err_msg_no_intenet_connection));
            if (listener != null) {
                listener.onError(true, requestCode);
            }
        }
    }

    /**
     * A basic function for upload a photo to server and get response from the server
     *
     * @param activity    the object of an activity
     * @param url         the url to send request
     * @param params      the request parameters
     * @param photo       the file part to upload
     * @param listener    a AppApiRequestCallbacks listener
     * @param requestCode A unique request code to identify the request uniquely
     */
    public void postFileRequest(Context activity, String url, final Map<String, RequestBody> params, MultipartBody.Part photo, final AppApiRequestCallbacks listener, final String requestCode) {
        // Same routing as postRequest, but with no 1003 case: every statuscode other than 200
        // shows a toast.
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            AppDebugLog.print("Request Url : " + url);

            AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);
            // finally, execute the request
            Call<JsonObject> call = service.uploadPhoto(url, photo, params);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Logged under the same label as postRequest, so the request code tells the
                    // log lines apart.
                    AppDebugLog.print(requestCode + " response in postRequest : " + response.body());
                    JsonObject jsonObject = response.body();
                    if (jsonObject != null) {
                        if (response.isSuccessful()) {
                            if (jsonObject.has("statuscode") && Integer.valueOf(jsonObject.get("statuscode").getAsString()) == 200) {
                                if (listener != null) {
                                    listener.onSuccess(jsonObject, requestCode);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(true, requestCode);
                                }
                                // Same text selection as in postRequest: statuscode and message
                                // when both exist, otherwise the HTTP code.
                                if (jsonObject.has("message") && jsonObject.has("statuscode"))
                                    Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(jsonObject.get("statuscode").getAsString()), jsonObject.get("message").getAsString()));
                                else
                                    Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(true, requestCode);
                            }
                            if (jsonObject.has("message") && jsonObject.has("statuscode"))
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(jsonObject.get("statuscode").getAsString()), jsonObject.get("message").getAsString()));
                            else
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(true, requestCode);
                        }
                        // Null body, usually a non-2xx reply, so the HTTP code decides the toast.
                        Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppDebugLog.print("error in  : " + requestCode + t.getMessage());
                    // Shown before the listener runs, as in postRequest.
                    Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                    if (listener != null) {
                        listener.onError(true, requestCode);
                    }
                }

            });
        } else {
            // Offline: onError runs synchronously, before postFileRequest returns.
            Utility.showToast(activity, activity.getString(R.string.err_msg_no_intenet_connection));
            if (listener != null) {
                listener.onError(true, requestCode);
            }
        }
    }


    /**
     * A basic function for upload multipule files to server and get response from the server
     *
     * @param activity    the object of an activity
     * @param url         the url to send request
     * @param params      the request parameters
     * @param photo       the file parts to upload
     * @param listener    a AppApiRequestCallbacks listener
     * @param requestCode A unique request code to identify the request uniquely
     */
    public void postMultipleFilesRequest(Context activity, String url, final Map<String, RequestBody> params, MultipartBody.Part[] photo, final AppApiRequestCallbacks listener, final String requestCode) {
        // Like postFileRequest but sends an array of file parts; params is only logged when
        // non-null.
        if (ConnectionDetector.isConnectingToInternet(activity)) {
            AppDebugLog.print("Request Url : " + url);
            if (params != null) {
                AppDebugLog.print("params : " + params.toString());
            }
            AppApiService service = RetrofitClient.getClientWithHeader().create(AppApiService.class);
            // Each element of photo becomes its own part of one multipart POST.
            Call<JsonObject> call = service.uploadMultipleFiles(url, photo, params);
            // finally, execute the request
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    AppDebugLog.print(requestCode + " response in postRequest : " + response.body());
                    JsonObject jsonObject = response.body();
                    if (jsonObject != null) {
                        if (response.isSuccessful()) {
                            // Same statuscode rule as the other two methods: only 200 reaches
                            // onSuccess.
                            if (jsonObject.has("statuscode") && Integer.valueOf(jsonObject.get("statuscode").getAsString()) == 200) {
                                if (listener != null) {
                                    listener.onSuccess(jsonObject, requestCode);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(true, requestCode);
                                }
                                // Same text selection as above.
                                if (jsonObject.has("message") && jsonObject.has("statuscode"))
                                    Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(jsonObject.get("statuscode").getAsString()), jsonObject.get("message").getAsString()));
                                else
                                    Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(true, requestCode);
                            }
                            if (jsonObject.has("message") && jsonObject.has("statuscode"))
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(Integer.valueOf(jsonObject.get("statuscode").getAsString()), jsonObject.get("message").getAsString()));
                            else
                                Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(true, requestCode);
                        }
                        // Null body, usually a non-2xx reply, so the HTTP code decides the toast.
                        Utility.showToast(Application.getAppContext(), getErrorMessageFromErrorCode(response.code(), ""));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppDebugLog.print("error in  : " + requestCode + t.getMessage());
                    // Shown before the listener runs, as in postRequest.
                    Utility.showToast(Application.getAppContext(), "Something went wrong, Please try again later!!");
                    if (listener != null) {
                        listener.onError(true, requestCode);
                    }
                }

            });
        } else {
            // Offline: onError runs synchronously, before the method returns.
            Utility.showToast(activity, activity.getString(R.string.err_msg_no_intenet_connection));
            if (listener != null) {
                listener.onError(true, requestCode);
            }
        }
    }

    // Function for get error message; codes without a fixed text keep the server message
    private static String getErrorMessageFromErrorCode(int responseCode, String msg) {
        // Starts as the server message so that cases which set nothing, such as 300, 1001 and
        // 1002, return it unchanged.
        String message = msg;
        switch (responseCode) {
            // 300 keeps whatever message was passed in.
            case 300:
                break;
            case 304:
                message = "The URL has not been modified.";
                break;
            case 301:
                message = "The requested page has moved to a new url.";
                break;
            case 302:
                message = "The requested page has moved temporarily to a new url.";
                break;
            case 400:
                message = "The server did not understand the request.";
                break;
            case 401:
                message = "The requested page needs a username and a password.";
                break;
            case 403:
                message = "Access is forbidden to the requested page.";
                break;
            case 404:
                message = "The server can not find the requested page.";
                break;
            case 408:
                message = "The request took longer than the server was prepared to wait.";
                break;
            // App-level codes whose server message is shown as it is.
            case 1003:
            case 1004:
                message = msg;
                break;
            case 500:
                message = "The request was not completed. The server met an unexpected condition.";
                break;
            case 501:
                message = "The request was not completed. The server did not support the functionality required.";
                break;
            case 502:
                message = "The request was not completed. The server received an invalid response from the upstream server.";
                break;
            case 503:
                message = "The request was not completed. The server is temporarily overloading or down.";
                break;
            case 504:
                message = "The gateway has timed out.";
                break;
            case 505:
                message = "The server does not support the \"http protocol\" version.";
                break;
            // Both codes end the session as a side effect while still returning the incoming
            // message for the toast.
            case 1001:
                logoutFromApp();
                break;
            case 1002:
                logoutFromApp();
                break;
            // Any code not listed, e.g. 200 or 999, gets the generic text.
            default:
                message = "Something went wrong, Please try again later!!";
                break;
        }
        return message;
    }

    // Function for logout from application
    private static void logoutFromApp() {
        // Uses the application context because this static method has no caller context.
        SessionManager session = new SessionManager(Application.getAppContext());
        session.logoutUser();
    }


}
