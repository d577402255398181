package com.norvira.magparents.http.subscribers;

import com.norvira.magparents.http.exception.NeoApiException;

/**
 * What a screen does with one API call's outcome: the unwrapped Data, or the failure as a
 * NeoApiException carrying a message the user can read.
 */
public interface SubscriberOnNextListener<T> {
    void onSuccess(T t);

    void onError(NeoApiException ex);
}
