package app.view;

import app.response.BaseResponse;

/**
 * Receiver of a plain BaseResponse request (alarm reports).
 */
public interface ResponseView {
    void onFinish();

    void onSuccess(BaseResponse response);

    void onFail(int code, String msg);
}
