package com.nortevex.ecgtoc.base;

/**
 * Base of the home tabs: the lazily loading fragment (layout, binding, EventBus, sendData).
 */
public abstract class BaseFragment extends BaseLazyLoadFragment {
}
