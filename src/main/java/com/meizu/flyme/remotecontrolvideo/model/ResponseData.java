package com.meizu.flyme.remotecontrolvideo.model;

/**
 * Envelope of a server reply: code and message; subclasses add the value. "200" means success.
 */
public class ResponseData {
    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return "200".equals(code);
    }
}
