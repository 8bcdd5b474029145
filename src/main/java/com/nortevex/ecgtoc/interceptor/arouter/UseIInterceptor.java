/*
 * Route interceptor for ARouter that stops a navigation whose path is the empty string and lets
 * every other path through unchanged.
 */
package com.nortevex.ecgtoc.interceptor.arouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.nortevex.ecgtoc.utils.DebugLog;

public class UseIInterceptor implements IInterceptor {
    private String TAG = "UseIInterceptor";

    /**
     * 路由跳转时执行，路径为空时拦截，否则放行
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Only an exactly empty path is stopped, and a path of spaces still continues. Each branch
        // calls exactly one callback method, which the router waits for before it goes on.
        if (postcard.getPath().equals("")) {//可以通过path或group属性 过滤指定页面拦截
            DebugLog.e(TAG, "process: 你要被拦截了！");
            callback.onInterrupt(new Throwable("未知错误导致被拦截！"));

        } else {
            callback.onContinue(postcard);//透传路由信息
        }
    }


    /**
     * 初始化拦截器，由路由框架回调
     */
    @Override
    public void init(Context context) {
        // Called by the router when it sets up its interceptors, and here it only logs.
        DebugLog.e(TAG, "init: 初始化拦截器");
    }
}
