/*
 * Wraps RxPermissions requests for groups of Android runtime permissions, each returning an
 * Observable that emits whether every permission in the group was granted. getInstance builds a
 * new helper on each call and overwrites the static field, so callers never share an instance, and
 * each helper is bound to the Activity passed in. isCameraEnable is static and independent,
 * probing the camera directly.
 */
package com.valratix.android.stark.utils;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;

public class PermissionHelper {

    private static PermissionHelper mInstance = null;
    private RxPermissions mRxPermissions ;
    public static PermissionHelper getInstance(Activity activity){
        mInstance = new PermissionHelper(activity);
        return mInstance;
    }

    public PermissionHelper(Activity activity){

        mRxPermissions = new RxPermissions(activity);
    }

    public Observable<Boolean> requestStorage( ) {
        return mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public Observable<Boolean> requestCamera( ) {
        return mRxPermissions.request(Manifest.permission.CAMERA);
    }

    /**
     * Requests storage and phone-state permissions along with location in one batch, so the
     * emitted value is true only when all five are granted.
     */
    public Observable<Boolean> requestLocation( ) {
        return mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    public Observable<Boolean> requestCallPhone( ) {
    return mRxPermissions.request(Manifest.permission.CALL_PHONE);
}
    public Observable<Boolean> requestReadPhoneState( ) {
        return mRxPermissions.request(Manifest.permission.READ_PHONE_STATE);
    }

    public Observable<Boolean> requestSendSms( ) {
        return mRxPermissions.request(Manifest.permission.SEND_SMS);
    }

    public Observable<Boolean> requestNetwork( ) {
        return mRxPermissions.request(
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
    }


    /**
     * 检测设备摄像头权限
     *
     * @return true： 有权限  false：没有权限
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraEnable() {
        // Starts true and becomes false if opening the camera or reading and writing back its
        // parameters throws.
        boolean isCanUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // Releases the camera so it is not left held; a failed release is only logged and does not
        // change the result.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

}
