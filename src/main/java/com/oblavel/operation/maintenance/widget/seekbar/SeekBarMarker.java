/*
 * Empty marker interface that declares nothing for implementers.
 */
package com.oblavel.operation.maintenance.widget.seekbar;

public interface SeekBarMarker {}
