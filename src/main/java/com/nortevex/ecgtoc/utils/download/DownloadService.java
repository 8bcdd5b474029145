package com.nortevex.ecgtoc.utils.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 描述：下载文件retrofit服务请求Api
 */
public interface DownloadService {
    /**
     * 下载文件
     * 这里使用了 @Url 注解，表示不使用 baseUrl，直接作为 URL 使用
     * 用 @Streaming 注解,大文件需要加入这个判断，防止下载过程中写入到内存中
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
