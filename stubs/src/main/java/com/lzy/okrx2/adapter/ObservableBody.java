/*
 * Stand-in for OkGo's RxJava 2 adapter (com.lzy.okrx2, not served by any registry): an Observable
 * that runs the request when subscribed and emits the converted body.
 */
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.request.GetRequest;

import io.reactivex.Observable;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(GetRequest<T> request) {
        return Observable.create(emitter -> {
            T body;
            try {
                body = request.execute();
            } catch (Throwable t) {
                emitter.tryOnError(t);
                return;
            }
            emitter.onNext(body);
            emitter.onComplete();
        });
    }
}
