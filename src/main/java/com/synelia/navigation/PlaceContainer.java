/*
 * Lets an object expose and replace a Place it holds.
 */
package com.synelia.navigation;

import com.synelia.entity.Place;

public interface PlaceContainer {

	Place getPlace();
	
	void setPlace(Place place);

}
