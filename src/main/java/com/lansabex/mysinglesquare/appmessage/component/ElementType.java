/*
 * Input kinds; Element parcels store them by ordinal, so declaration order matters.
 */
package com.lansabex.mysinglesquare.appmessage.component;

public enum ElementType {
    textarea,
    text,
    password,
    select,
    radiobutton,
    checkbox,
    datepicker,
    timepicker
}
