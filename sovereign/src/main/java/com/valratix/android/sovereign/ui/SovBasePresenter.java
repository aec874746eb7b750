/*
 * Base presenter bound to a host Lifecycle and a content view. The constructor registers it as an
 * observer, so the annotated callbacks below run as the host changes state. getLifecycle returns
 * that same Lifecycle, so the presenter acts as an owner that mirrors its host. View lookups and
 * the canUpdateUi check serve subclasses through UiOperation.
 */
package com.valratix.android.sovereign.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Context;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;

import com.annimon.stream.Stream;
import com.valratix.android.stark.utils.FsLogUtil;

public class SovBasePresenter implements LifecycleObserver, LifecycleOwner, UiOperation {

    private static final String TAG = "Lifecycle.Presenter";

    private Context context;
    private View rootView;
    private Lifecycle lifecycle;
    private SparseArray<View> views;

    public SovBasePresenter(Context context, Lifecycle lifecycle, View contentView) {
        views = new SparseArray<>();

        this.context = context;
        this.rootView = contentView;
        this.lifecycle = lifecycle;

        // This registration is what makes the @OnLifecycleEvent methods run; without it none of
        // them would be called.
        lifecycle.addObserver(this);
    }

    /**
     * Interface:LifecycleOwner
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Interface: UiOperation
     */
    @Override
    public <T> T findViewById(int id) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
        // assignment, not here.
        T t = (T) views.get(id);
        if (t != null) {
            return t;
        }

        // Any id not in the cache is looked up in the content view on every call, and the result
        // is not stored.
        return (T) rootView.findViewById(id);
    }

    /**
     * 是否可更新UI
     */
    @Override
    public boolean canUpdateUi() {
        // True only in STARTED or RESUMED; after onStop the state drops to CREATED, so this
        // returns false.
        return Stream.of(new Lifecycle.State[]{Lifecycle.State.STARTED, Lifecycle.State.RESUMED})
                .anyMatch(state -> state == lifecycle.getCurrentState());
    }

    /**
     * {@link Context}
     */
    @Override
    public Context getContext() {
        return context;
    }

    //----------------LifeCycle------------------------

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @CallSuper
    public void onCreate() {
        // getClass() reports the subclass, so logs name the concrete presenter; per @CallSuper,
        // overrides must call super.
        FsLogUtil.debug(TAG, "onCreate: {}", getClass().getCanonicalName());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @CallSuper
    public void onStart() {
        FsLogUtil.debug(TAG, "onStart: {}", getClass().getCanonicalName());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @CallSuper
    public void onResume() {
        FsLogUtil.debug(TAG, "onResume: {}", getClass().getCanonicalName());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @CallSuper
    public void onPause() {
        FsLogUtil.debug(TAG, "onPause: {}", getClass().getCanonicalName());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @CallSuper
    public void onStop() {
        FsLogUtil.debug(TAG, "onStop: {}", getClass().getCanonicalName());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @CallSuper
    public void onDestroy() {
        FsLogUtil.debug(TAG, "onDestroy: {}", getClass().getCanonicalName());
    }
}
