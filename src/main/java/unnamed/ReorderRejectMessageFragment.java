/*
 * A screen for reordering rejection messages kept in English and Korean. newInstance stores both
 * lists and a language flag as arguments. onCreateView reads them and builds a primary list in the
 * current language and a secondary list in the other, each led by a "header" entry, then hands
 * both to a ReorderAdapter that an ItemTouchHelper can drag. The confirm button starts disabled
 * and follows reorder mode through onReorderModeChanged. Confirming maps primary and secondary
 * back to English and Korean, passes them to the listener set by setOnRejectListener and leaves
 * the screen.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Objects;

public class ReorderRejectMessageFragment extends BaseToolbarFragment implements ReorderAdapter.OnStartDragListener, ReorderAdapter.OnReorderModeListener {
    /**
     * Argument keys shared by newInstance and readArguments.
     */
    private static final String KEY_REJECT_MESSAGES_EN = "KEY_REJECT_MESSAGES_EN";
    private static final String KEY_REJECT_MESSAGES_KO = "KEY_REJECT_MESSAGES_KO";
    private static final String IS_ENG = "IS_ENG";

    /**
     * Decides which language fills primaryMessages and which fills secondaryMessages.
     */
    public boolean isEnglish;
    public ChannelListBinding binding;
    public final ArrayList<String> primaryMessages = new ArrayList<String>();
    public final ArrayList<String> secondaryMessages = new ArrayList<String>();
    public ArrayList<String> initialMessages = new ArrayList<>();
    public ArrayList<String> englishMessages = new ArrayList<>();
    public ArrayList<String> koreanMessages = new ArrayList<>();

    public ReorderAdapter messageAdapter;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Must be set through setOnRejectListener before confirm is pressed, since confirmReject calls
     * it directly.
     */
    public OnRejectMessagesListener rejectListener;

    public static ReorderRejectMessageFragment newInstance(ArrayList<String> englishMessages, ArrayList<String> koreanMessages, boolean isEnglish) {
        ReorderRejectMessageFragment fragment = new ReorderRejectMessageFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_REJECT_MESSAGES_EN, englishMessages);
        args.putStringArrayList(KEY_REJECT_MESSAGES_KO, koreanMessages);
        args.putBoolean(IS_ENG, isEnglish);
        fragment.setArguments(args);
        return fragment;
    }

    public final void readArguments() {
        // Without arguments, both lists keep their empty defaults and isEnglish stays false, so
        // Korean is treated as primary.
        Bundle args = getArguments();
        if (args != null) {
            englishMessages = args.getStringArrayList(KEY_REJECT_MESSAGES_EN);
            koreanMessages = args.getStringArrayList(KEY_REJECT_MESSAGES_KO);
            isEnglish = args.getBoolean(IS_ENG);
        }
    }

    public final void bindClickListeners() {
        binding.includedBinding.backButton.setOnClickListener(this::onCancelClicked);
        binding.includedBinding.confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public final void confirmReject() {
        ArrayList<String> orderedEnglishList;
        ArrayList<String> orderedKoreanList;
        // Undoes the language swap from onCreateView: with isEnglish false the primary list holds
        // Korean, so the Korean result is read from primaryMessages.
        if (isEnglish) {
            orderedEnglishList = messageAdapter.getFilteredItems(primaryMessages);
            orderedKoreanList = messageAdapter.getFilteredItems(secondaryMessages);
        } else {
            orderedEnglishList = messageAdapter.getFilteredItems(secondaryMessages);
            orderedKoreanList = messageAdapter.getFilteredItems(primaryMessages);
        }
        // The listener receives the reordered lists before the back press removes this screen.
        rejectListener.onRejectMessages(orderedEnglishList, orderedKoreanList);
        getHostActivity().onBackPressed();
    }

    @Override
    public void onReorderModeChanged(boolean isEnabled) {
        // While reorder mode is on, confirm is disabled; turning it off enables confirm.
        updateConfirmButton(!isEnabled);
    }

    public final void goBack() {
        getHostActivity().onBackPressed();
    }

    private void onCancelClicked(View view) {
        goBack();
    }

    private void onConfirmClicked(View view) {
        confirmReject();
    }

    public void setOnRejectListener(OnRejectMessagesListener listener) {
        this.rejectListener = listener;
    }

    public interface OnRejectMessagesListener {
        void onRejectMessages(ArrayList<String> englishMessages, ArrayList<String> koreanMessages);
    }

    public final void updateConfirmButton(boolean canConfirm) {
        if (canConfirm) {
            Context context = getContext();
            // Throws when the fragment has no context, for example after it is detached.
            Objects.requireNonNull(context);
            binding.includedBinding.confirmButton.setTextColor(
                    ColorUtil.getColor(context, R.color.color_2a82f0_559bf3));
            binding.includedBinding.confirmButton.setEnabled(true);
            binding.includedBinding.confirmButton.setClickable(true);
        } else {
            Context context = getContext();
            Objects.requireNonNull(context);
            binding.includedBinding.confirmButton.setTextColor(
                    ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_cccccc));
            binding.includedBinding.confirmButton.setEnabled(false);
            binding.includedBinding.confirmButton.setClickable(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment using DataBinding
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reorder_reject_message_list, container, false);
        readArguments();
        binding.includedBinding.confirmButton.setVisibility(View.VISIBLE);
        // Confirm stays disabled until the adapter first reports that reorder mode is off.
        updateConfirmButton(false);
        binding.includedBinding.titleText.setText(R.string.reorder_message_list);
        binding.includedBinding.getRoot().setBackgroundColor(getResources().getColor(com.lansabex.docviewer.R.color.color_fdfdfb_2b2b2f));
        // A clickable root consumes touches, so they do not reach views beneath this fragment.
        binding.getRoot().setClickable(true);
        binding.getRoot().setFocusable(false);

        // Set up RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);

        bindClickListeners();

        // Each list begins with a "header" entry. In the primary list, initialMessages comes next
        // and the language messages follow. Both are emptied first, as a recreated view builds
        // them again.
        primaryMessages.clear();
        secondaryMessages.clear();
        primaryMessages.add("header");
        primaryMessages.addAll(initialMessages);

        secondaryMessages.add("header");

        if(isEnglish) {
            primaryMessages.addAll(this.englishMessages);
            secondaryMessages.addAll(this.koreanMessages);
        } else {
            primaryMessages.addAll(this.koreanMessages);
            secondaryMessages.addAll(this.englishMessages);
        }

        // Initialize adapter
        messageAdapter = new ReorderAdapter(getContext(), this, this, primaryMessages, secondaryMessages);
        binding.recyclerView.setAdapter(messageAdapter);

        // Set up drag-and-drop functionality
        ReorderTouchCallback callback = new ReorderTouchCallback(messageAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);

        return binding.getRoot();
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Assumes only ItemViewHolder rows ask to start a drag.
        ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
        // Raises the dragged row by 3dp converted to pixels; at a density of 2 that is 6px.
        itemHolder.listener.itemLayout.setElevation(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3,
                        getResources().getDisplayMetrics()
                )
        );
        itemHolder.listener.itemLayout.setBackgroundResource(R.drawable.background_tab_order_float);
        itemHolder.listener.arrangeIcon.setImageResource(R.drawable.ic_arrange_sel);
        // The drag starts only after the row has been restyled as floating.
        itemTouchHelper.startDrag(viewHolder);
    }
}
