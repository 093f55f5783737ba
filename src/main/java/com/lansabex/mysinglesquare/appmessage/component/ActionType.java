/*
 * Action type values; Gson maps a JSON string to the constant with the same name.
 */
package com.lansabex.mysinglesquare.appmessage.component;

public enum ActionType {
    button,
    select,
    radio,
    checkbox,
    style
}
