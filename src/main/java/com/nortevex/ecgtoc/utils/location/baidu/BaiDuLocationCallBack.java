/*
 * Declares an empty callback interface that has no methods to implement.
 */
package com.nortevex.ecgtoc.utils.location.baidu;

public interface BaiDuLocationCallBack {
}
