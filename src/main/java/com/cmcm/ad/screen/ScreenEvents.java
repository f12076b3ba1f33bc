/*
 * Holds the event types passed to BrightnessController.dispatchEvent, which cover window, power,
 * brightness, timeout and cleanup changes.
 */
package com.cmcm.ad.screen;

public class ScreenEvents {
    public enum EventType {
        Type_WindowChanged, Type_onStart, Type_Pluged, Type_Delayed, Type_Msg_AutoBright, Type_TimeOut_Switch, Type_User_Bright, Type_Battery_Connect, Type_Battery_DisConnect, Type_Process_Clean
    }
}
