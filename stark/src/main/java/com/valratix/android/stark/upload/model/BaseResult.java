/*
 * Generic wrapper holding success and error strings plus a typed payload.
 */
package com.valratix.android.stark.upload.model;

public class BaseResult<T> {

    public String success;

    public String errorCode;

    public String errorMsg;

    public T data;

}
