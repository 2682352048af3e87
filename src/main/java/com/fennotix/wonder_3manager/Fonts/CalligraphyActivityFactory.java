package com.fennotix.wonder_3manager.Fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Factory for intercepting calls to inflate views
 */
interface CalligraphyActivityFactory {

    /**
     * Called to handle onCreateView
     */
    View onActivityCreateView(View parent, View view, String name, Context context, AttributeSet attrs);

}
