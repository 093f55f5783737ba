/*
 * Lists the channel messages from the my-feed content provider whose mention flag is 1, newest
 * first, each with the sender name above the body. onCreateView inflates the layout, wires the
 * back button and an inline adapter over the messages list, then loads the rows once. Nothing
 * reloads them while the fragment is shown.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.workspace.model.MentionedMeMessagesModel;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * All channel messages that mention the user (the my-feed rows marked as mentions), newest first:
 * the sender's name over the message text.
 */
public class MentionedMeFragment extends BaseFragment2 {

    public MentionAllBinding binding;
    /**
     * Shared by loadMessages, which fills it, and the inline adapter, which reads it by position.
     */
    public final List<MentionedMeMessagesModel> messages = new ArrayList<>();

    public static MentionedMeFragment newInstance(Bundle bundle) {
        MentionedMeFragment fragment = new MentionedMeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_view_all_mention_me_v2, container, false);
        // Back closes the whole hosting activity, not just this fragment.
        binding.toolbarBack.setOnClickListener(v -> requireActivity().finish());
        binding.layoutViewAllMentionMeRcv.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.layoutViewAllMentionMeRcv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The platform two-line row: text1 shows the sender and text2 the body.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MentionedMeMessagesModel message = messages.get(position);
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(message.senderName);
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(message.body);
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
        // Runs after setAdapter, so the getAdapter call at the end of loadMessages finds the
        // adapter. The query runs synchronously while the view is being created.
        loadMessages();
        return binding.getRoot();
    }

    public final void loadMessages() {
        // Cleared first, so calling this again replaces the list instead of appending duplicates.
        messages.clear();
        // The selection keeps only rows whose mention column equals "1", ordered by message time,
        // descending. try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = requireContext().getContentResolver().query(WorkspaceProvider.getMyFeedListUri(), null,
                MessageField.IS_MENTIONED.getKey() + " = ?", new String[]{"1"}, MessageField.MESSAGE_TIME.getKey() + " DESC")) {
            // A null cursor leaves the list empty, and the adapter is still notified below.
            while (cursor != null && cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // which ends the load.
                MentionedMeMessagesModel message = new MentionedMeMessagesModel(cursor.getLong(cursor.getColumnIndexOrThrow(MessageField.MESSAGE_ID.getKey())));
                message.senderId = cursor.getString(cursor.getColumnIndexOrThrow(MessageField.SENDER.getKey()));
                message.setSenderName(ContactNameFormatter.getUserName(cursor.getLong(cursor.getColumnIndexOrThrow(MessageField.SENDER.getKey()))));
                message.body = cursor.getString(cursor.getColumnIndexOrThrow(MessageField.MESSAGE.getKey()));
                message.createdTime = cursor.getLong(cursor.getColumnIndexOrThrow(MessageField.MESSAGE_TIME.getKey()));
                messages.add(message);
            }
        }
        // One full refresh after every row is read, instead of per-row notifications.
        binding.layoutViewAllMentionMeRcv.getAdapter().notifyDataSetChanged();
    }
}
