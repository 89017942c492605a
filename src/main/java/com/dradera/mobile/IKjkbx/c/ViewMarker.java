package com.dradera.mobile.IKjkbx.c;

/**
 * 标志接口
 */
public interface ViewMarker {
}
