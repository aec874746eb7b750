/*
 * Checked exception whose pattern constructor fills {} placeholders through FsLogPrinter.format,
 * so ("code {}", 5) gives "code 5".
 */
package com.valratix.android.stark.exception;

import com.valratix.android.stark.newlog.FsLogPrinter;

/**
 * 基础库异常，消息支持与 FsLogUtil 相同的 {} 占位符
 */
public class FsException extends Exception {

    public FsException(String message) {
        super(message);
    }

    public FsException(String pattern, Object... args) {
        super(FsLogPrinter.format(pattern, args));
    }

    public FsException(Throwable cause) {
        super(cause);
    }
}
