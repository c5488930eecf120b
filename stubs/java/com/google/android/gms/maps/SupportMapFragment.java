// Stand-in for the Google Play services maps library, written for this project so the app's code can run without the real one.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment showing a plain map view, without tiles or network; its GoogleMap exists once the view
 * is created.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(inflater.getContext());
		// Takes touches as a map view does, so a gesture's later events reach its parents.
		mapView.setClickable(true);
		map = new GoogleMap(mapView);
		return mapView;
	}

	public GoogleMap getMap() {
		return map;
	}
}
