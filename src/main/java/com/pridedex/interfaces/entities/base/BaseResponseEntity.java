package com.pridedex.interfaces.entities.base;

/**
 * The server's reply envelope: code 200 is success, message tells why not, data is the payload.
 */
public class BaseResponseEntity<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponseEntity{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
