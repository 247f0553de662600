/*
 * Callback pair for a request: body text on success, the exception on failure.
 */
package cn.g2.h5.utils.request;

public interface SimpleCallBack {
    void onResponse(String body);

    void onError(Exception e);
}
