/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): saves the
 * response body to folder/fileName. Only the members this project calls.
 */
package com.lzy.okgo.convert;

import java.io.File;

import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class FileConvert implements Converter<File> {

    private final String folder;

    private final String fileName;

    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
        return file;
    }
}
