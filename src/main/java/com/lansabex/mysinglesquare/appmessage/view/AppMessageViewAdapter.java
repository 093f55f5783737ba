/*
 * Turns the flat component list into RecyclerView rows, one view type per ComponentType.
 * getItemViewType maps each component to its enum value, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the component's object to the type that holder
 * expects. The list is held by reference, so the owner's later changes show up after
 * notifyDataSetChanged. One AtomicReference to the click listener is passed to every holder, so
 * setting the listener reaches holders already created.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Author;
import com.lansabex.mysinglesquare.appmessage.component.Body;
import com.lansabex.mysinglesquare.appmessage.component.FieldsOptions;
import com.lansabex.mysinglesquare.appmessage.component.Footer;
import com.lansabex.mysinglesquare.appmessage.component.MoreText;
import com.lansabex.mysinglesquare.appmessage.component.Title;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AppMessageViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final LayoutInflater inflater;
        private final List<Component> componentList;
        /**
         * Read at click time; AuthorView and the long-click handler skip the call when it holds
         * null.
         */
        private final AtomicReference<AppMessageViewOnclickListener> mListenerRef = new AtomicReference<>();

        public AppMessageViewAdapter(Context context, List<Component> componentList) {
            this.context = context;
            this.componentList = componentList;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return componentList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is reported as the author type so a holder can still be created;
            // binding then skips it.
            Component component = componentList.get(position);
            if (component == null)
                return ComponentType.ITEM_TYPE_AUTHOR.getValue();
            return component.getComponentType().getValue();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Set before the null check, so even a skipped row forwards long presses; it returns
            // true and consumes the press whether or not a listener is set.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListenerRef.get() != null)
                        mListenerRef.get().onAppMessageLongClick();
                    return true;
                }
            });

            if (componentList == null || componentList.get(position) == null)
                return;

            Component component = componentList.get(position);
            // Each branch casts to the class its holder draws, so a component's object must match
            // its type: an ITEM_TYPE_TITLE row must carry a Title, while fields, action and block
            // rows carry lists. Fields rows also pass the options held on the component.
            if (holder instanceof AuthorView) {
                ((AuthorView)holder).drawText((Author)component.getComponentObj());
            } else if (holder instanceof TitleView) {
                ((TitleView)holder).drawText((Title)component.getComponentObj());
                ((TitleView)holder).drawTitleDivider((Title)component.getComponentObj());
            } else if (holder instanceof BodyView) {
                ((BodyView)holder).drawBodyText((Body)component.getComponentObj());
                ((BodyView)holder).drawImage((Body)component.getComponentObj());
            } else if (holder instanceof FieldsView) {
                ((FieldsView)holder).drawFieldsColorAndBorder(component.getFieldsOptions());
                ((FieldsView)holder).drawFields(component.getFieldsOptions(), (List) component.getComponentObj());
            } else if (holder instanceof ActionView) {
                ((ActionView)holder).distinctButtonTypeAndDraw((List)component.getComponentObj());
            } else if (holder instanceof FooterView) {
                ((FooterView)holder).drawFooter((Footer)component.getComponentObj());
            } else if (holder instanceof BlockView) {
                ((BlockView)holder).inflateView((List)component.getComponentObj());
            } else if (holder instanceof MoreTextView) {
                ((MoreTextView)holder).draw((MoreText)component.getComponentObj());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching to the parent, as RecyclerView expects.
            // More-text rows get no listener, and block rows also receive the inflater. A view
            // type outside the eight enum values throws.
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_AUTHOR.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_author_messenger, parent, false);
                return new AuthorView(view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_TITLE.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_title_messenger, parent, false);
                return new TitleView(view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_BODY.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_body_messenger, parent, false);
                return new BodyView(view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_FIELDS.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_fields_messenger, parent, false);
                return new FieldsView(view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_ACTION.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_action_messenger, parent, false);
                return new ActionView(view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_FOOTER.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_footer_messenger, parent, false);
                return new FooterView(view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_BLOCK.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_block_messenger, parent, false);
                return new BlockView(inflater, view, mListenerRef);
            }
            if (AppMessageViewAdapter.ComponentType.ITEM_TYPE_MORE_TEXT.getValue() == viewType) {
                View view = inflater.inflate(R.layout.layout_attachment_more_textview, parent, false);
                return new MoreTextView(view);
            }
            throw new RuntimeException("COMPONENT LIST ITEM TYPE ERROR");
        }

        /**
         * May be called after rows exist; holders see the new listener on their next click because
         * they share the reference.
         */
        public void setAppMessageViewOnclickListener(AppMessageViewOnclickListener listener) {
            mListenerRef.set(listener);
        }

        /**
         * The values double as RecyclerView view types and must stay distinct, or
         * onCreateViewHolder would give both types the first matching layout.
         */
        public static enum ComponentType {
            ITEM_TYPE_AUTHOR(0),
            ITEM_TYPE_TITLE(1),
            ITEM_TYPE_BODY(2),
            ITEM_TYPE_FIELDS(3),
            ITEM_TYPE_ACTION(4),
            ITEM_TYPE_FOOTER(5),
            ITEM_TYPE_BLOCK(6),
            ITEM_TYPE_MORE_TEXT(7);

            private int mValue = 0;

            ComponentType(int mValue) {
                this.mValue = mValue;
            }

            /**
             * Linear search; an unknown value such as 9 falls back to ITEM_TYPE_AUTHOR instead of
             * failing.
             */
            public static ComponentType get(int value) {
                for (ComponentType e : ComponentType.values()) {
                    if(e.mValue == value)
                        return e;
                }

                return ITEM_TYPE_AUTHOR;
            }

            public int getValue() {
                return this.mValue;
            }
        }

        /**
         * One row: the object to draw, the type of holder that draws it, and, for fields rows
         * only, the options set by the three-argument constructor; the two-argument one leaves
         * fieldsOptions null. The fields are public, and AppMessageView reads them directly.
         */
        public static class Component {
            public Object componentObj;
            public AppMessageViewAdapter.ComponentType componentType;
            public FieldsOptions fieldsOptions;

            public Component(Object componentObj, AppMessageViewAdapter.ComponentType componentType) {
                this.componentObj = componentObj;
                this.componentType = componentType;
            }

            public Object getComponentObj() {
                return this.componentObj;
            }

            public AppMessageViewAdapter.ComponentType getComponentType() {
                return this.componentType;
            }

            public FieldsOptions getFieldsOptions() {
                return this.fieldsOptions;
            }

            public Component(Object componentObj, AppMessageViewAdapter.ComponentType componentType, FieldsOptions fieldsOptions) {
                this.componentObj = componentObj;
                this.componentType = componentType;
                this.fieldsOptions = fieldsOptions;
            }
        }
}
