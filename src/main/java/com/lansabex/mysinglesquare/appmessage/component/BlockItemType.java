/*
 * Item kinds; Gson matches the constant names against the JSON values.
 */
package com.lansabex.mysinglesquare.appmessage.component;

public enum BlockItemType {
    link,
    text,
    sub,
    button
}
