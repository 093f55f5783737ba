/*
 * Request carrying a cntryCd and a list of PostDisclaimerTermsAgmtInfoEntry items. The list has no
 * initializer, so callers must assign one before adding items.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class PostDisclaimerTermsAgmtRequestEntry extends Entry {
    public String cntryCd;
    @EntryField(type = PostDisclaimerTermsAgmtInfoEntry.class) public ArrayList<PostDisclaimerTermsAgmtInfoEntry> pslInfoAgmts;
}
