package com.synelia.activities;

/**
 * Base for screens that hold a map fragment; the fragment activity of {@link BaseActivity} is all
 * they need.
 */
public abstract class BaseMapActivity extends BaseActivity {
}
