/*
 * Declares a DialogFragment subclass that adds no behaviour of its own.
 */
package com.talviro.ithuba.ui.dialogs;

import android.support.v4.app.DialogFragment;

public class RoundedCornerDialog extends DialogFragment {
}
