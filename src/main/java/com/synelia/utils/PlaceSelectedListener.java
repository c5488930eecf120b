/*
 * Callback through which a selected Place reaches its listener.
 */
package com.synelia.utils;

import com.synelia.entity.Place;

public interface PlaceSelectedListener {

	void onPlaceSelected(Place place);
}
