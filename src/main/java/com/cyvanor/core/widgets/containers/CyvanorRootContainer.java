package com.cyvanor.core.widgets.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root view of the launcher's screens.
 */
public class CyvanorRootContainer extends LinearLayout {
    public CyvanorRootContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
