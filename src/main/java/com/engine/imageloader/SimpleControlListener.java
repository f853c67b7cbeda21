package com.engine.imageloader;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * A Fresco load listener whose steps all do nothing; users override the ones they watch
 * (onFinalImageSet, onFailure).
 */
public class SimpleControlListener<T> extends BaseControllerListener<T> {
}
