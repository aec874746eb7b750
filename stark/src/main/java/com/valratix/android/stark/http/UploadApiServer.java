/*
 * Retrofit service for uploads: getOssUrl posts an OssRequest and emits the wrapped result
 * carrying a URL bean, and pusOssImg PUTs a raw body.
 */
package com.valratix.android.stark.http;

import com.valratix.android.stark.upload.model.BaseResult;
import com.valratix.android.stark.upload.model.OssRequest;
import com.valratix.android.stark.upload.model.OssUrlBean;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface UploadApiServer {

    /**
     * 获取op 上传的oss url请求
     *
     * @param body OssRequest
     */
    @POST("valratix.market.api.aliyunoss.upload.url")
    Observable<BaseResult<OssUrlBean>> getOssUrl(@Body OssRequest body);

    /**
     * 上传对象到指定oss url地址
     * @param url oss 地址
     * @param body 上传内容
     */
    @PUT
    Completable pusOssImg(@Url String url, @Body RequestBody body);
}
