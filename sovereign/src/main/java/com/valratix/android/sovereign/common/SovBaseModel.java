package com.valratix.android.sovereign.common;

/**
 * 数据模型的公共类型
 */
public interface SovBaseModel {
}
