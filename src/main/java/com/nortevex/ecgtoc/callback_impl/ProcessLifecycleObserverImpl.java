/*
 * Empty class: it declares no fields or methods.
 */
package com.nortevex.ecgtoc.callback_impl;

public class ProcessLifecycleObserverImpl {
}
