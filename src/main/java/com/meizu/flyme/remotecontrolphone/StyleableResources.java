package com.meizu.flyme.remotecontrolphone;

import com.meizu.flyme.tvassistant.R;

/**
 * The attribute arrays the custom views of widget2 read by position (res/values/util_attrs.xml).
 */
public class StyleableResources {

    public static class SteeringWheelStyleable {
        public static final int[] SteeringWheelView = R.styleable.SteeringWheelView;
        public static final int[] GestureControllerView = R.styleable.GestureControllerView;
        public static final int[] MZTVPointer_View = R.styleable.MZTVPointer_View;
    }
}
