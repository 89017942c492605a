/*
 * Empty interface that only inherits the ViewMarker marker type.
 */
package com.dradera.mobile.IKjkbx.c;

public interface MarkedView extends ViewMarker {
}
