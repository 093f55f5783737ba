/*
 * Callback that receives an EditText together with its text after a change.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.widget.EditText;

interface TextWatcherListener {
    void onTextChanged(EditText editText, String text);
}
