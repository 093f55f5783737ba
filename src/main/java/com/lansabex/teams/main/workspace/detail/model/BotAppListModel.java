/*
 * A member list item whose view type comes from its own public field instead of the parent's.
 * Equality and hashing add that view type to the parent's, so two items equal as members but with
 * different view types are not equal.
 */
package com.lansabex.teams.main.workspace.detail.model;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.Objects;

public class BotAppListModel extends MemberItem {

    public int viewType2;

    @Override
    public int getViewType() {
        return viewType2;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getViewType());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BotAppListModel)) return false;
        if (!super.equals(obj)) return false;
        BotAppListModel model = (BotAppListModel) obj;
        return this.getViewType() == model.getViewType();
    }

}
