package com.synelia.activities;

import roboguice.activity.RoboActivity;

/**
 * Base for RoboGuice screens that keep the native action bar or request their own window
 * features.
 */
public abstract class BaseRoboActivity extends RoboActivity {
}
