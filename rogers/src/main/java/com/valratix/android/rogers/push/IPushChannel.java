package com.valratix.android.rogers.push;

/**
 * A push channel, named by one of PushChannel's names.
 */
public interface IPushChannel {

    String getPushName();
}
