/*
 * Callbacks for a download's start, progress, local-path finish and failure.
 */
package com.nortevex.ecgtoc.utils.download;

public interface DownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(String localPath);

    void onFail(String errorInfo);
}
