/*
 * An empty DialogFragment subclass that adds no behavior of its own.
 */
package com.synelia.incarapp.notifications;

import android.app.DialogFragment;

public class DialogCreator extends DialogFragment {

}
