package com.valratix.android.sovereign.modules.hotpatch.bundle;

import com.valratix.android.stark.exception.FsException;

import java.io.File;

/**
 * 资源文件压缩包文件
 * 无论是全量包、增量包，本质都是用一个压缩包进行分发
 */
public interface IBundleArchive {



    /**
     * 获取压缩文件类型
     * 默认为zip
     * @return
     */
    default String getArchiveType() {
        // AbsBundleArchive.unarchive only extracts "zip". An override that returns anything else
        // makes unarchive throw FsException.
        return "zip";
    }

    /**
     * 获取压缩包的md5值
     * @return
     */
    String getChecksum();


    /**
     * 解压此bundle压缩包
     * @param dest 解压后的文件夹位置
     * @throws FsException 解压失败抛出
     */
    void unarchive(File dest) throws FsException;


    /**
     * 获取文件压缩包
     * @return
     */
    File getArchiveFile();


    /**
     * 获取压缩文件存储的文件夹地址
     * @return
     */
    File getArchiveLocation();

    /**
     * 获取压缩文件的文件名称
     */
    String getArchiveFileName();
}
