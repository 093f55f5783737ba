/*
 * Keys that identify settings menu rows: SettingFragment switches on them to pick the page to
 * open, and EMPTY marks spacer rows.
 */
package com.lansabex.mysinglesquare.main.settings.main;

public enum SettingKey {
    EMPTY, SETTING_MAIN, OTHERS, NOTIFICATION, CONTACT, CHATROOM, CHATROOM_WORKSPACE, WORKSPACE, VCHAT, DISPLAY, SYNC, LOCK,
    ANNOUNCEMENT_LIST, SERVICE_INFO, LINK
}
