/*
 * Splits a URL string into scheme, base URL and query parameters, without decoding any of them.
 */
package com.nortevex.ecgtoc.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    /**
     * 解析url的工具类
     * @param url
     * @return
     */
    public static UrlEntity parse(String url){
        UrlEntity urlEntity = new UrlEntity();
        // Null or blank input yields an empty scheme and baseUrl and null params.
        if(url == null){
            return urlEntity;
        }
        url = url.trim();
        if (url.equals("")){
            return  urlEntity;
        }
        String[] urlParts = url.split("\\?");
        urlEntity.scheme = url.split(":")[0];
        urlEntity.baseUrl = urlParts[0];
        // params stays null when there is no query.
        if(urlParts.length == 1){
            return urlEntity;
        }

        String[] param = urlParts[1].split("&");
        urlEntity.params = new HashMap<>();
        for(String p : param){
            String name = p.split("=")[0];
            if(p.split("=").length == 2) {
                String value = p.split("=")[1];
                // A repeated name keeps its last value.
                urlEntity.params.put(name, value);
            }
        }
        return urlEntity;
    }

    /**
     * url解析结果
     */
    public static class UrlEntity{
        /**
         * 所有的url参数值
         */
        public Map<String, String> params;

        /**
         * 该url的头部路径
         */
        public String baseUrl = "";
        /**
         * 该Url的协议部分
         */
        public String scheme  = "";
    }
}
