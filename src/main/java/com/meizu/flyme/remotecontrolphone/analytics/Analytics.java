package com.meizu.flyme.remotecontrolphone.analytics;

import com.meizu.statsapp.UsageStatsProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's usage events and page visits, logged through the phone maker's analytics SDK
 * (UsageStatsProxy, the instance the app set up for GSLB at start). An event's values go in as
 * value1..value4; null values are left out.
 */
public class Analytics {
    public static final String BACK_CLICK = "back_click";
    public static final String EVENT_ACTIVATE_IME = "event_activate_ime";
    public static final String EVENT_CLICK_HELP_DEVICE = "event_click_help_device";
    public static final String EVENT_CLICK_PROBLEM = "event_click_problem";
    public static final String EVENT_COMMIT_FEEDBACK = "event_commit_feedback";
    public static final String EVENT_CONTROL_MODE = "event_control_mode";
    public static final String EVENT_FEEDBACK_COMMIT = "event_feedback_commit";
    public static final String EVENT_HELP_AND_FEEDBACK = "event_help_and_feedback";
    public static final String EVENT_PLAY_CONNECT_HELP_VIDEO = "event_play_connect_help_video";
    public static final String EVENT_PLAY_INPUT_HELP_VIDEO = "event_play_input_help_video";
    public static final String EVENT_PLAY_VIDEO = "event_play_video";
    public static final String EVENT_SELECT_DEVICE = "event_select_device";
    public static final String EVENT_SHAKE_FEEDBACK = "event_shake_feedback";
    public static final String EVENT_START_TO_USE = "event_start_to_use";
    public static final String EVENT_TO_FEEDBACK = "event_to_feedback";
    public static final String GESTURE_PAGE = "gesture_page";
    public static final String KEY_EVENT = "key_event";
    public static final String KEY_PRESS = "key_press";
    public static final String KEY_PRESS_PAGE = "key_press_page";
    public static final String PAGE_CONNECT_HELP = "page_connect_help";
    public static final String PAGE_DEVICE_DISCOVERY = "page_device_discovery";
    public static final String PAGE_EXCESS_DEVICE_HELP = "page_excess_device_help";
    public static final String PAGE_FEEDBACK = "page_feedback";
    public static final String PAGE_HELP_AND_FEEDBACK = "page_help_and_feedback";
    public static final String PAGE_INPUT_HELP = "page_input_help";
    public static final String PAGE_LOCK_SCREEN_GESTURE = "page_lock_screen_gesture";
    public static final String PAGE_PASSWORD_ERROR_HELP = "page_password_error_help";
    public static final String PAGE_SUGGESTION_FEEDBACK = "page_suggestion_feedback";
    public static final String activateClickEvent = "activate_click_event";
    public static final String activateResultEvent = "activate_result_event";

    public static void onEvent(String event, String... values) {
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                properties.put("value" + (i + 1), values[i]);
            }
        }
        UsageStatsProxy.getInstance(null, true).onLog(event, properties);
    }

    public static void onPageStart(String page) {
        onEvent("page_start", page);
    }

    public static void onPageStop(String page) {
        onEvent("page_stop", page);
    }
}
