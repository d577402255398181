/*
 * RxJava subscriber that ties one call to an optional loading dialog and a
 * SubscriberOnNextListener. onStart opens the dialog and onNext forwards each value. onCompleted
 * or onError closes the dialog, and errors are converted by toApiException first.
 */
package com.norvira.magparents.http.subscribers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonParseException;
import com.norvira.magparents.R;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;
import rx.Subscriber;

/**
 * Subscriber for one API call: shows a progress dialog while the call runs (when asked), hands
 * Data to the listener's onSuccess and every failure to its onError as a NeoApiException. Failures
 * that never reached the API (network, HTTP status, unreadable answer) get result code -1 and a
 * readable message.
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    private Context context;
    /**
     * When false, no dialog is created, so the user cannot cancel the call from the screen.
     */
    private boolean show;
    private ProgressDialog dialog;

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context) {
        // Shows the loading dialog by default.
        this(mSubscriberOnNextListener, context, true);
    }

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context, boolean show) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.show = show;
    }

    @Override
    public void onStart() {
        // A dialog needs a live Activity window. With any other Context, or a finishing Activity,
        // no dialog is shown but the call still runs.
        if (show && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.progress_loading));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Backing out of the dialog drops the call; no callback follows.
                    if (!isUnsubscribed()) {
                        unsubscribe();
                    }
                }
            });
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared every time, so a second dismiss call does nothing.
        dialog = null;
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        // Rx delivers only one of onError and onCompleted, so each path dismisses the dialog
        // itself.
        dismissDialog();
        LogUtil.i("ProgressSubscriber", "error: " + e);
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onError(toApiException(e));
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog stays open after onNext until the terminal onCompleted.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onSuccess(t);
        }
    }

    /**
     * Order matters: SocketTimeoutException is an IOException, so it is tested before IOException.
     * A timeout gets error_timeout, while a refused connection falls through to error_network.
     */
    private NeoApiException toApiException(Throwable e) {
        // An existing NeoApiException is returned unchanged, keeping its result code and message.
        if (e instanceof NeoApiException) {
            return (NeoApiException) e;
        }
        String message;
        if (e instanceof HttpException) {
            // The status code is formatted into error_http, for example 500 for a server error.
            message = context.getString(R.string.error_http, ((HttpException) e).code());
        } else if (e instanceof SocketTimeoutException) {
            message = context.getString(R.string.error_timeout);
        } else if (e instanceof JsonParseException) {
            message = context.getString(R.string.error_bad_answer);
        } else if (e instanceof IOException) {
            message = context.getString(R.string.error_network);
        } else {
            message = context.getString(R.string.error_unknown);
        }
        return new NeoApiException(-1, message);
    }
}
