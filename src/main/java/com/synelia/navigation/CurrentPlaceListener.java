/*
 * Callback for the result of looking up a place: found, nothing found, or error.
 */
package com.synelia.navigation;

import com.synelia.entity.Place;

public interface CurrentPlaceListener {
    void onNewPlace(Place place);
    void onNoLocationFound();
    void onPlaceError();
}
