package com.fenlaza.jts.protocol;

/**
 * Frames written to the light, the notification it answers with, the app's broadcast actions and
 * preference keys.
 */
public final class Commands {

    /** Colour frame r, g, b, 0: white, full on. */
    public static final byte[] lightOnCommand = {(byte) 255, (byte) 255, (byte) 255, 0};
    /** Colour frame r, g, b, 0: all off. */
    public static final byte[] lightOffCommand = {0, 0, 0, 0};
    /** Scene frame {219, scene, speed, brightness, 189} with scene 0, no scene. */
    public static final byte[] EXIT_SCENARIO = {(byte) 219, 0, 0, 0, (byte) 189};

    /** Written to the call characteristic when a call ends. */
    public static final byte[] CALL_IDLE = {0};
    /** Written to the call characteristic when the phone rings. */
    public static final byte[] INCOMING_CALL = {1};
    /** Notification from the light that makes the app broadcast switch status 0. */
    public static final byte[] SWITCH_RESPONSE = {2};

    /** Service events, extra "enumBroadcastValue". */
    public static final String ACTION_ENUM_BROADCAST = "com.fenlaza.jts.ACTION_ENUM_BROADCAST";
    /** Light switch state, extra "switchStatus". */
    public static final String ACTION_SWITCH_STATUS = "com.fenlaza.jts.ACTION_SWITCH_STATUS";
    /** Phone call state, extra "callStatus". */
    public static final String ACTION_CALL_STATUS = "com.fenlaza.jts.ACTION_CALL_STATUS";

    /** Preference: date (yyyy-MM-dd) of the last daily notice. */
    public static final String LAST_NOTICE_DATE_KEY = "lastNoticeDate";
    /** Preference written by the update dialog's check box. */
    public static final String NOTICE_ENABLED_KEY = "isCheckUpdate";

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private Commands() {
    }
}
