package com.synelia.utils;

import android.app.Activity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.inject.Inject;

import roboguice.activity.event.OnCreateEvent;
import roboguice.event.Observes;

/**
 * Configures default behavior for the {@link ActionBar}.
 * 
 */
public abstract class DefaultActionBarConfigurator {

	/**
	 * Set once in the constructor and exposed through the getters below.
	 */
	private Activity activity;

	private ActionBar actionBar;

	private MenuInflater menuInflater;

	/**
	 * Constructor. Receives the {@link Activity} that hosts the
	 * {@link ActionBar} to be configured.
	 * 
	 * @param activity
	 *            - activity to manage.
	 */
	@Inject
	public DefaultActionBarConfigurator(Activity activity) {
		// Only the two Sherlock base classes supply the support action bar and menu inflater; any
		// other activity is rejected before any field is set.
		if (activity instanceof SherlockActivity) {
			SherlockActivity sherlockActivity = (SherlockActivity) activity;
			actionBar = sherlockActivity.getSupportActionBar();
			menuInflater = sherlockActivity.getSupportMenuInflater();
		} else if (activity instanceof SherlockFragmentActivity) {
			SherlockFragmentActivity sherlockActivity = (SherlockFragmentActivity) activity;
			actionBar = sherlockActivity.getSupportActionBar();
			menuInflater = sherlockActivity.getSupportMenuInflater();
		} else {
			throw new IllegalArgumentException("Not an SherlockActivity");
		}

		this.activity = activity;

		// A null bar is tolerated; the home icon is hidden only when a bar exists.
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	/**
	 * Default handler for activity creation. Does nothing by default.
	 * 
	 * @param event
	 *            - activity created event.
	 */
	public void onActivityCreate(@Observes OnCreateEvent event) {
		// nothing here but hook for other events such as OnResumeEvent,
		// OnStartEvent, etc
	}

	public Activity getActivity() {
		return activity;
	}

	public ActionBar getActionBar() {
		return actionBar;
	}
	
	public MenuInflater getMenuInflater() {
		return menuInflater;
	}

	/**
	 * Subclasses observe this event to fill the menu it carries.
	 */
	public abstract void onCreateOptionsMenu(@Observes OnCreateOptionsMenuEvent event);

	/**
	 * Event payload handing the options menu to observers.
	 */
	public static class OnCreateOptionsMenuEvent {

		private Menu menu;

		public OnCreateOptionsMenuEvent(Menu menu) {
			this.menu = menu;
		}

		public Menu getMenu() {
			return menu;
		}
	}

	/**
	 * Event payload handing the selected menu item to observers.
	 */
	public static class OnOptionsItemSelectedEvent {

		private MenuItem menuItem;

		public OnOptionsItemSelectedEvent(MenuItem menuItem) {
			this.menuItem = menuItem;
		}

		public MenuItem getMenuItem() {
			return menuItem;
		}
	}
}
