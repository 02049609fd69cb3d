package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: the result listener of login and share.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
