/*
 * Makes the hot-patch network calls through OkGo and exposes them as RxJava Observables: one
 * fetches the update manifest JSON and one downloads a file to disk. The manifest URL is built
 * from the config's API host, code name and version plus a fixed file name. The response body is
 * parsed by JsonConverter into UpdateManifestModel.
 */
package com.valratix.android.sovereign.modules.hotpatch.http;

import com.alibaba.fastjson.JSON;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.valratix.android.sovereign.modules.hotpatch.BundlePatchConfig;
import com.valratix.android.sovereign.modules.hotpatch.bean.UpdateManifestModel;
import com.valratix.android.stark.exception.FsException;
import com.valratix.android.stark.utils.FsLogUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 通用网络请求服务
 */
public class SovRequestHelper {


    private static final String TAG = "SOVEREIGN.SovRequestHelper";


    /**
     * bundle 更新的配置文件
     */
    private BundlePatchConfig bundlePatchConfig;


    /**
     * 初始化方法
     *
     * @param bundlePatchConfig 配置，为空时使用默认配置
     */
    public SovRequestHelper(BundlePatchConfig bundlePatchConfig) {
        // A null config falls back to the default config supplied by BundlePatchConfig.
        this.bundlePatchConfig = Optional
                .ofNullable(bundlePatchConfig)
                .orElseGet(BundlePatchConfig::getDefaultConfig);
    }


    private String getUpdateManifestUrl() {
        String apiHost = this.bundlePatchConfig.getApiHost();
        String codename = this.bundlePatchConfig.getCodeName();
        String version = this.bundlePatchConfig.getVersion();

        StringBuilder builder = new StringBuilder();

        // Null or empty parts are dropped before joining, so host H, code name C and an empty
        // version give H/C/android_portal_manifest.json with no doubled slash.
        Joiner.on("/")
              .skipNulls()
              .appendTo(
                      builder,
                      Stream
                              .of(
                                      apiHost,
                                      codename,
                                      version,
                                      "android_portal_manifest.json"
                              )
                              .filter(str -> !Strings.isNullOrEmpty(str))
                              .iterator()
              );

        return builder.toString();
    }


    /**
     * 下载方法，因为升级相关内容都是在文件的下载，因此统一作为下载事件统一处理
     * 校验的事件等，通过文件下载事件完成后执行的监听进行回调
     *
     * @param url        请求地址
     * @param folderDest 文件下载的路径
     * @param fileName   保存的文件名
     */
    public Observable<File> downloadFile(String url, String folderDest, String fileName) {

        // FileConvert writes the response body into folderDest under fileName, and the Observable
        // emits that File.
        FileConvert fileConvert = new FileConvert(folderDest, fileName);

        // 调用ObservableBody适配器，这样才能监听请求生命周期回调
        return OkGo.<File>get(url).converter(fileConvert).adapt(new ObservableBody<>());
    }


    /**
     * 获取升级配置信息
     */
    public Observable<UpdateManifestModel> requestUpdateManifest() {

        String updateManifestUrl = getUpdateManifestUrl();

        FsLogUtil.debug(TAG, "UpdateManifest URL: {}", updateManifestUrl);

        // The v parameter carries the current time in milliseconds, and the true flag replaces any
        // earlier v, so each request URL differs from the one before.
        return OkGo
                .<UpdateManifestModel>get(updateManifestUrl)
                .params("v", System.currentTimeMillis(), true)
                .converter(new JsonConverter<>(UpdateManifestModel.class))
                .adapt(new ObservableBody<>());
    }


    /**
     * json转换器
     *
     * @param <T>
     */
    public static class JsonConverter<T> implements Converter<T> {

        /**
         * Only one of clazz or type is set, depending on which constructor was used; clazz is
         * checked first.
         */
        private Class<T> clazz;

        private Type type;

        JsonConverter(Class<T> clazz) {
            this.clazz = clazz;
        }

        JsonConverter(Type type) {
            this.type = type;
        }

        @Override
        public T convertResponse(Response response) throws Throwable {

            // 获取返回内容，可能是byte[],String,Json,Xml等内容
            ResponseBody body = response.body();

            if (body == null) {
                throw new FsException("接口数据返回异常");
            }

            // body.string reads the whole response into memory and consumes it, so the body cannot
            // be read a second time.
            String bodyContent = body.string();

            FsLogUtil.debug(TAG, "response -> {}", bodyContent);

            T entity = null;
            try {
                if (clazz != null) {
                    entity = JSON.parseObject(bodyContent, clazz);
                } else if (type != null) {
                    entity = JSON.parseObject(bodyContent, type);
                }
            } catch (Exception e) {
                // The original parse exception is not attached; only the raw body text is kept in
                // the message.
                throw new FsException("JSON数据解析失败，原始content: {}", bodyContent);
            }

            // Null is returned for a JSON body of null, or for a converter built with neither
            // clazz nor type.
            return entity;
        }
    }
}
