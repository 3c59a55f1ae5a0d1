package com.base.app.http.util;

import com.base.app.http.BaseJSONObject;

import org.json.JSONException;

/**
 * One server reply. The envelope is {"code":..,"msg":..,"data":..}; a transport error, a body
 * that is not JSON or code 0 count as an error, with the msg (or the exception's message).
 */
public class ResponseData {

    private final String result;
    private BaseJSONObject jsonResult;
    private boolean errorCaught;
    private String errorMessage;

    /** A reply body. */
    public ResponseData(String result) {
        this.result = result;
        try {
            jsonResult = new BaseJSONObject(result);
            if (jsonResult.optInt("code", 0) == 0) {
                errorCaught = true;
                String msg = jsonResult.optString("msg", "");
                errorMessage = msg.length() == 0 ? "请求失败" : msg;
            }
        } catch (JSONException e) {
            jsonResult = new BaseJSONObject();
            errorCaught = true;
            errorMessage = "数据解析失败";
        }
    }

    /** A transport failure. */
    public ResponseData(Throwable error) {
        this.result = null;
        this.jsonResult = new BaseJSONObject();
        this.errorCaught = true;
        this.errorMessage = error != null && error.getMessage() != null ? error.getMessage() : "网络请求失败";
    }

    public boolean isErrorCaught() {
        return errorCaught;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BaseJSONObject getJsonResult() {
        return jsonResult;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return result != null ? result : String.valueOf(errorMessage);
    }
}
