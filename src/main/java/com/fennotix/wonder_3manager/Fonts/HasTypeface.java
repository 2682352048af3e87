/*
 * Declares a single setter so implementing types can be given a Typeface.
 */
package com.fennotix.wonder_3manager.Fonts;

import android.graphics.Typeface;

public interface HasTypeface {

    void setTypeface(Typeface typeface);

}
