/*
 * Routes every Retrofit 1 outcome into one chain of hooks, so subclasses override only the cases
 * they handle. The flow is success → onSuccess → on200, on201, on204 or onSuccessOthers, and
 * failure → onFailure → a network, timeout or status hook; most of these end in onHttpError. All
 * end hooks are empty by default. Subclasses that override success or failure themselves must call
 * onSuccess or onFailure, or no hook runs.
 */
package com.brametor.android.utilities;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit 1 callback that sorts each outcome into one hook. success and failure only hand over
 * to onSuccess and onFailure, which callers also call from their own success and failure.
 * onSuccess picks on200, on201 or on204 by the HTTP status and onSuccessOthers for any other
 * status. onFailure picks onNetworkError (onSocketTimeOutError for a read or connect timeout) when
 * no response arrived, and on400, on401, on404, on409 or on500 for an HTTP error status; every
 * other HTTP status, a body that could not be converted and an unexpected error go to
 * onHttpError. The 4xx/5xx hooks fall through to onHttpError, except on401: the user is logged
 * out by the caller through ApiServices.kickUser, so a 401 reports nothing else.
 */
public abstract class CallBackHelper<T> implements Callback<T> {

    private static final String TAG = "CallBackHelper";

    @Override
    public void success(T t, Response response) {
        onSuccess(t, response);
    }

    @Override
    public void failure(RetrofitError error) {
        onFailure(error);
    }

    /**
     * A null response (no status) is treated as 200.
     */
    public void onSuccess(T t, Response response) {
        // Example: a 201 goes to on201, and a 202 to onSuccessOthers.
        int status = response != null ? response.getStatus() : 200;
        RapidLogger.d(TAG, "HTTP " + status);
        switch (status) {
            case 200:
                on200(t, response);
                break;
            case 201:
                on201(t, response);
                break;
            case 204:
                on204(t, response);
                break;
            default:
                onSuccessOthers(t, response);
                break;
        }
    }

    public void onFailure(RetrofitError error) {
        // A null error is ignored, and no hook runs.
        if (error == null) {
            return;
        }
        RapidLogger.e(TAG, String.valueOf(error.getMessage()));
        // NETWORK is Retrofit's kind for IO failures before any response arrives, so there is no
        // status for the status hooks to use.
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            if (error.getCause() instanceof SocketTimeoutException) {
                onSocketTimeOutError(error);
            } else {
                onNetworkError(error);
            }
            return;
        }
        Response response = error.getResponse();
        // An error that has no response and is not a network error goes straight to onHttpError.
        if (response == null) {
            onHttpError(error);
            return;
        }
        // Example: a 403 or a 502 has no hook of its own and reaches onHttpError through default.
        switch (response.getStatus()) {
            case 400:
                on400(error);
                break;
            case 401:
                on401(error);
                break;
            case 404:
                on404(error);
                break;
            case 409:
                on409(error);
                break;
            case 500:
                on500(error);
                break;
            default:
                onHttpError(error);
                break;
        }
    }

    /**
     * Empty hooks are overridden as needed; a subclass that does not override on201, for example,
     * drops 201 answers without any report.
     */
    public void on200(T t, Response response) {
    }

    public void on201(T t, Response response) {
    }

    public void on204(T t, Response response) {
    }

    public void onSuccessOthers(T t, Response response) {
    }

    /**
     * Overriding onHttpError alone covers 400, 404, 409, 500 and unmatched statuses, unless a
     * subclass also overrides one of these hooks.
     */
    public void on400(RetrofitError error) {
        onHttpError(error);
    }

    /**
     * Only logs. Callers pass the 401 to ApiServices.kickUser themselves.
     */
    public void on401(RetrofitError error) {
        RapidLogger.e(TAG, "401 unauthorized");
    }

    public void on404(RetrofitError error) {
        onHttpError(error);
    }

    public void on409(RetrofitError error) {
        onHttpError(error);
    }

    public void on500(RetrofitError error) {
        onHttpError(error);
    }

    /**
     * The final stop for every HTTP failure except 401; it does nothing unless overridden.
     */
    public void onHttpError(RetrofitError error) {
    }

    public void onNetworkError(RetrofitError error) {
    }

    /**
     * A timeout is a network error too, so by default it is reported as one.
     */
    public void onSocketTimeOutError(RetrofitError error) {
        onNetworkError(error);
    }
}
