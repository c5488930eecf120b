package com.synelia.navigation;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Sljedeći interfejs implementiraju klase koje žele osluškivati na promjenu
 * stanja prekrivaja
 * 
 */
public interface NewOverlaysListener {

	/**
	 * Callback koji se izvodi kad je prekrivaj promijenjen
	 * 
	 * @param newOverlays
	 *            novi prekrivaj
	 */
	public void onNewOverlays(List<PolylineOptions> newOverlays);

}
