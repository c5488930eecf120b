package com.synelia.map;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;
import com.synelia.navigation.MapNavigationController;

import roboguice.RoboGuice;

/**
 * Map fragment whose view is wrapped in a {@link TouchableWrapper}. While the user handles the map
 * the screen's {@link MapNavigationController} stops moving the camera after the driver; following
 * resumes FOLLOW_RESUME_DELAY ms after the finger is lifted.
 */
public class ExtendedMapFragment extends SupportMapFragment implements UpdateMapAfterTouchEvent {
	/**
	 * 10000 ms is ten seconds.
	 */
	private static final long FOLLOW_RESUME_DELAY = 10000;

	private final Handler handler = new Handler();

	private final Runnable resumeFollowing = new Runnable() {
		@Override
		public void run() {
			setFollowCurrentLocation(true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TouchableWrapper touchableWrapper = new TouchableWrapper(getActivity(), this);
		touchableWrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
		return touchableWrapper;
	}

	@Override
	public void onDestroyView() {
		// Stops a pending resume from calling getActivity() after the view is gone.
		handler.removeCallbacks(resumeFollowing);
		super.onDestroyView();
	}

	/**
	 * Also called after onActionUp when the finger is lifted, so it must not cancel the resume.
	 */
	@Override
	public void onActionDown() {
		setFollowCurrentLocation(false);
	}

	@Override
	public void onActionUp() {
		// Removed first, so each lift restarts the full ten seconds instead of queuing a second
		// resume.
		handler.removeCallbacks(resumeFollowing);
		handler.postDelayed(resumeFollowing, FOLLOW_RESUME_DELAY);
	}

	private void setFollowCurrentLocation(boolean follow) {
		// The controller is looked up on each call through the activity's injector, so the
		// fragment must be attached.
		RoboGuice.getInjector(getActivity()).getInstance(MapNavigationController.class).setFollowCurrentLocation(follow);
	}
}
