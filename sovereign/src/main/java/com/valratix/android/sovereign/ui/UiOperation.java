package com.valratix.android.sovereign.ui;

import android.content.Context;

public interface UiOperation {

    /**
     * 类似activity的findViewById
     */
    <T> T findViewById(int id);

    /**
     * 获取当前是否可调用刷新UI相关操作.
     *
     * <pre>
     *     当前页面或Presenter处于Started或Resumed状态才允许刷新UI
     * </pre>
     *
     * @return true已经处于可刷新UI状态; false尚未处于可刷新UI状态
     */
    boolean canUpdateUi();


    /**
     * Context the implementer was built with; SovBasePresenter returns its constructor argument.
     */
    Context getContext();
}
