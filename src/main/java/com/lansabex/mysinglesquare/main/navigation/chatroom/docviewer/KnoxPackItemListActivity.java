/*
 * Pack item list that returns KnoxDocPageActivity as its page class, so pages open in the
 * policy-aware viewer. Only that returned class differs from the base.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer;

import com.lansabex.mysinglesquare.docviewer.ui.activity.PackItemListActivity;

public class KnoxPackItemListActivity extends PackItemListActivity
{
    @Override public
    Class<?> getPageActivityClass ()
    { return KnoxDocPageActivity.class; }
}
