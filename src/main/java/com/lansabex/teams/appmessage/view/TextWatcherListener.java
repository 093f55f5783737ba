/*
 * Callback that passes an EditText together with its new text.
 */
package com.lansabex.teams.appmessage.view;

import android.widget.EditText;

interface TextWatcherListener {
    void onTextChanged(EditText buttonText, String text);
}
