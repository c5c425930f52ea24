/*
 * Exposes the generated ProgressWheel attribute array; the field refers to the same array object
 * as R.styleable.ProgressWheel, so R's index constants apply to it.
 */
package com.free.anyvideodownloader;

import com.lightday.anydownloader.R;

/**
 * Attribute sets the app's custom views read.
 */
public final class WidgetResources {

    public static final class Styleable {
        /**
         * Sorted by name: 1 barLength, 2 barWidth, 9 rimPadding (the circle padding), 10 spinSpeed.
         */
        public static final int[] ProgressWheel = R.styleable.ProgressWheel;
    }
}
