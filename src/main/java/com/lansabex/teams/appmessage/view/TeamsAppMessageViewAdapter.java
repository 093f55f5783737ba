/*
 * Turns a list of Component entries into the rows of an attachment message in a RecyclerView, one
 * row per entry. Each entry pairs a payload object with a ComponentType. getItemViewType reports
 * that type's int value, onCreateViewHolder maps the value to a layout and a holder class, and
 * onBindViewHolder casts the payload to what that holder draws. A single AtomicReference for the
 * click listener is handed to every holder that takes one, so those holders share whatever
 * listener it currently holds.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Author;
import com.lansabex.mysinglesquare.appmessage.component.Body;
import com.lansabex.mysinglesquare.appmessage.component.FieldsOptions;
import com.lansabex.mysinglesquare.appmessage.component.Footer;
import com.lansabex.mysinglesquare.appmessage.component.Title;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TeamsAppMessageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so until a listener is set, holders that check it on click (as TitleView does)
     * skip the callback.
     */
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerTeamsRef = new AtomicReference<>();

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Stored by reference rather than copied. Changes the caller makes to the list show up on the
     * next count or bind, after the usual RecyclerView notify calls.
     */
    private final List<Component> componentList;

    public TeamsAppMessageViewAdapter(Context context, List<Component> componentList) {
        this.context = context;
        this.componentList = componentList;
        // Created once from the context and reused to inflate every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() { return componentList.size(); }

    @Override
    public int getItemViewType(int position) {
        // The enum's int value is also the view type, so onCreateViewHolder must test the same
        // values; for example, a Title entry yields 1 and gets a TitleView.
        return componentList.get(position).getComponentType().getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps whatever it showed before.
        if(componentList != null && componentList.get(position) != null) {
            Component component = componentList.get(position);
            // The holder class, which was chosen by view type, decides how the payload is cast. An
            // entry whose payload does not match its ComponentType fails here with
            // ClassCastException.
            if(holder instanceof AuthorView) {
                AuthorView authorHolder = (AuthorView) holder;
                authorHolder.drawText((Author) component.getComponentObj());
            } else if(holder instanceof TitleView) {
                TitleView titleHolder = (TitleView) holder;
                Title title = (Title) component.getComponentObj();
                titleHolder.drawText(title);
                titleHolder.drawTitleDivider(title);
            } else if(holder instanceof BodyView) {
                BodyView bodyHolder = (BodyView) holder;
                Body body = (Body) component.getComponentObj();
                bodyHolder.drawBodyText(body);
                bodyHolder.drawImage(body);
            } else if(holder instanceof FieldsView) {
                FieldsView fieldsHolder = (FieldsView) holder;
                // Fields, actions and list items all carry a raw List payload. fieldsOptions is
                // only set by the three-argument Component constructor and is null otherwise.
                List fieldsList = (List) component.getComponentObj();
                fieldsHolder.drawFieldsColorAndBorder(component.getFieldsOptions());
                fieldsHolder.drawFields(component.getFieldsOptions(), fieldsList);
            } else if(holder instanceof ActionView) {
                ActionView actionHolder = (ActionView) holder;
                List actionsList = (List) component.getComponentObj();
                actionHolder.distinctButtonTypeAndDraw(actionsList);
            } else if(holder instanceof FooterView) {
                FooterView footerHolder = (FooterView) holder;
                Footer footer = (Footer) component.getComponentObj();
                footerHolder.drawFooter(footer);
            } else if(holder instanceof ListsView) {
                ListsView listsHolder = (ListsView) holder;
                List items = (List) component.getComponentObj();
                listsHolder.drawLists(items);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch pairs one view type with its layout. Every ComponentType value has a branch,
        // so the final else only runs for an int that getItemViewType never produces.
        if (ComponentType.ITEM_TYPE_AUTHOR.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_author_teams, parent, false);
            return new AuthorView(itemView, mListenerTeamsRef);

        } else if (ComponentType.ITEM_TYPE_TITLE.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_title_teams, parent, false);
            return new TitleView(itemView, mListenerTeamsRef);

        } else if (ComponentType.ITEM_TYPE_BODY.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_body_teams, parent, false);
            return new BodyView(itemView, mListenerTeamsRef);

        } else if (ComponentType.ITEM_TYPE_FIELDS.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_fields, parent, false);
            // FieldsView is the only holder built without the listener reference.
            return new FieldsView(itemView);

        } else if (ComponentType.ITEM_TYPE_ACTION.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_action, parent, false);
            return new ActionView(itemView, mListenerTeamsRef);

        } else if (ComponentType.ITEM_TYPE_FOOTER.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_footer_teams, parent, false);
            return new FooterView(itemView, mListenerTeamsRef);

        } else if (ComponentType.ITEM_TYPE_LIST.getValue() == viewType) {
            View itemView = inflater.inflate(R.layout.layout_attachment_list_items, parent, false);
            return new ListsView(itemView, mListenerTeamsRef);

        } else {
            throw new RuntimeException("COMPONENT LIST ITEM TYPE ERROR");
        }
    }

    /**
     * Pairs a payload with the type that selects its holder. The payload class per type is Author,
     * Title, Body or Footer, or a List for the fields, action and list types.
     */
    public static class Component {
        public Object componentObj;
        public ComponentType componentType;
        public FieldsOptions fieldsOptions;

        public Component(Object componentObj, ComponentType componentType) {
            this.componentObj = componentObj;
            this.componentType = componentType;
        }

        public Component(Object componentObj, ComponentType componentType, FieldsOptions fieldsOptions) {
            this.componentObj = componentObj;
            this.componentType = componentType;
            this.fieldsOptions = fieldsOptions;
        }

        public Object getComponentObj() { return componentObj; }

        public ComponentType getComponentType() { return componentType; }

        public FieldsOptions getFieldsOptions() { return fieldsOptions; }
    }

    /**
     * The values 0 to 6 are the RecyclerView view types. Changing or duplicating one breaks the
     * mapping in onCreateViewHolder, and get would then return the first match.
     */
    public enum ComponentType {
        ITEM_TYPE_AUTHOR(0),
        ITEM_TYPE_TITLE(1),
        ITEM_TYPE_BODY(2),
        ITEM_TYPE_FIELDS(3),
        ITEM_TYPE_ACTION(4),
        ITEM_TYPE_FOOTER(5),
        ITEM_TYPE_LIST(6);

        private int mValue;

        ComponentType(int value) {
            mValue = value;
        }

        /**
         * Searches values() in order. An unknown int falls back to ITEM_TYPE_AUTHOR instead of
         * failing; for example, get(9) returns ITEM_TYPE_AUTHOR.
         */
        public static ComponentType get(int type) {
            for (ComponentType val : values()) {
                if (val.mValue == type) {
                    return val;
                }
            }
            return ITEM_TYPE_AUTHOR;
        }

        public int getValue() { return mValue; }
    }

    public void setAppMessageTeamsViewOnclickListener(AppMessageViewTeamsOnclickListener listener) {
        // Writes into the reference the holders share; passing null clears the listener for all of
        // them.
        mListenerTeamsRef.set(listener);
    }
}
