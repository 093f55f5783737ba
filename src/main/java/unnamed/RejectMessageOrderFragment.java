/*
 * Shows English and Korean reject-message lists in one reorderable RecyclerView and returns the
 * reordered lists through ResultListener. newInstance stores both lists and the language flag in
 * arguments. onCreateView reads them, builds displayMessages and otherMessages (the current
 * language and the other one) and wires ReorderMessageListAdapter to an ItemTouchHelper. The
 * adapter calls back into onStartDrag and onDragStateChanged. On confirm, submitResult maps the
 * lists back to English-then-Korean order, calls the listener and pops the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class RejectMessageOrderFragment extends BaseFragment2 implements ReorderMessageListAdapter.StartDragListener, ReorderMessageListAdapter.DragStateListener {

    public ReorderMessageListAdapter adapter;
    public boolean isEnglish;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Both lists are cleared and refilled on every onCreateView, so they never carry entries from
     * an earlier view.
     */
    public final ArrayList<String> displayMessages=new ArrayList<>();
    public final ArrayList<String> otherMessages=new ArrayList<>();
    public ArrayList<String> rejectMessagesEn=new ArrayList<>();
    public ArrayList<String> rejectMessagesKo=new ArrayList<>();
    public ChannelListBinding binding;
    /**
     * submitResult calls this without a null check, so setResultListener must run before confirm
     * can be pressed.
     */
    public ResultListener resultListener;

    public interface ResultListener {
        void onResult(ArrayList<String> rejectMessagesEn,ArrayList<String> rejectMessagesKo);
    }

    private void onCloseClicked(View v){
        closeFragment();
    }

    private void onConfirmClicked(View v){
        submitResult();
    }

    /**
     * Creates a new instance of {@link RejectMessageOrderFragment} with reorder support.
     *
     * @param rejectMessagesEn list of reject messages
     * @return fragment instance
     */
    public static RejectMessageOrderFragment newInstance(ArrayList<String> rejectMessagesEn,ArrayList<String> rejectMessagesKo,boolean isEnglish) {
        RejectMessageOrderFragment fragment = new RejectMessageOrderFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_REJECT_MESSAGES_EN, rejectMessagesEn);
        args.putStringArrayList(KEY_REJECT_MESSAGES_KO, rejectMessagesKo);
        args.putBoolean(KEY_IS_ENG,isEnglish);
        fragment.setArguments(args);
        return fragment;
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            rejectMessagesEn = args.getStringArrayList(KEY_REJECT_MESSAGES_EN);
            rejectMessagesKo = args.getStringArrayList(KEY_REJECT_MESSAGES_KO);
            isEnglish=args.getBoolean(KEY_IS_ENG);
        }
    }

    private static final String KEY_REJECT_MESSAGES_EN = "KEY_REJECT_MESSAGES_EN";
    private static final String KEY_REJECT_MESSAGES_KO = "KEY_REJECT_MESSAGES_KO";
    private static final String KEY_IS_ENG="IS_ENG";


    @Override
    public boolean handleBackPress() {
       closeFragment();
        return true;
    }

    public final void submitResult() {
        ArrayList<String> firstMessageList;
        ArrayList<String> secondMessageList;
        // displayMessages holds English only when isEnglish, so the lists are swapped here so that
        // onResult always receives English first and Korean second.
        if(isEnglish){
            firstMessageList=adapter.getItemsWithoutHeaders(displayMessages);
            secondMessageList=adapter.getItemsWithoutHeaders(otherMessages);

        } else {
            firstMessageList=adapter.getItemsWithoutHeaders(otherMessages);
            secondMessageList=adapter.getItemsWithoutHeaders(displayMessages);
        }

        resultListener.onResult(firstMessageList,secondMessageList);
        // The listener gets the result before the fragment leaves, and the pop runs at once, not
        // queued as in closeFragment.
        getParentFragmentManager().popBackStackImmediate();
    }

    public final void closeFragment(){
        getParentFragmentManager().popBackStack();
    }

    public final void setClickListeners(){
        binding.includedBinding.closeButton.setOnClickListener(this::onCloseClicked);
        binding.includedBinding.confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * A true argument greys out and disables the button, and false turns it blue and enables it.
     * onCreateView passes true, and onDragStateChanged passes isDragging, so confirm stays
     * disabled until a drag has started and ended.
     */
    public final void updateConfirmButton(boolean isEnabled) {

        if (!isEnabled) {
           binding.includedBinding.confirmButton.setTextColor(ColorUtil.getColor(requireContext(), R.color.color_2a82f0_559bf3));
            binding.includedBinding.confirmButton.setEnabled(true);
            binding.includedBinding.confirmButton.setClickable(true);
        } else {
            binding.includedBinding.confirmButton.setTextColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_cccccc));
            binding.includedBinding.confirmButton.setEnabled(false);
            binding.includedBinding.confirmButton.setClickable(false);
        }
    }

    @Override
    public void onDragStateChanged(boolean isDragging) {
        updateConfirmButton(isDragging);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reorder_reject_message_list, container, false);
        readArguments();
        binding.includedBinding.confirmButton.setVisibility(View.VISIBLE);
        updateConfirmButton(true);
        binding.includedBinding.titleText.setText(R.string.reorder_message_list);
        binding.includedBinding.getRoot().setBackgroundColor(getResources().getColor(com.lansabex.docviewer.R.color.color_fdfdfb_2b2b2f));
        // A clickable root consumes touches that would otherwise reach views beneath this
        // fragment.
        binding.getRoot().setClickable(true);
        binding.getRoot().setFocusable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        setClickListeners();

        displayMessages.clear();
        otherMessages.clear();
        // Index 0 of each list is a "header" entry, and submitResult passes both lists through
        // getItemsWithoutHeaders before returning them.
        displayMessages.add("header");
        otherMessages.add("header");
        if(isEnglish){
            displayMessages.addAll(rejectMessagesEn);
            otherMessages.addAll(rejectMessagesKo);
        } else{
            displayMessages.addAll(rejectMessagesKo);
            otherMessages.addAll(rejectMessagesEn);
        }


        // The adapter receives these same list objects, and submitResult reads them back from the
        // fields. It also gets this fragment as both its drag-start and drag-state listener.
        adapter = new ReorderMessageListAdapter(getContext(), this,this,displayMessages,otherMessages);
        binding.recyclerView.setAdapter(adapter);


        // The ItemTouchHelper stored here is the one onStartDrag uses, so a drag cannot start
        // before onCreateView has run.
        TabOrderTouchCallback callback =new TabOrderTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);



        return binding.getRoot();

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        ListItemHolder holder=(ListItemHolder) viewHolder;
        // Converts 3dp to pixels for the screen density. For example, at density 2.0 the lifted
        // item gets an elevation of 6 pixels.
        holder.item.itemLayout.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3, getResources().getDisplayMetrics()));
        holder.item.itemLayout.setBackgroundResource(R.drawable.background_tab_order_float);
        holder.item.arrangeIcon.setImageResource(R.drawable.ic_arrange_sel);
        itemTouchHelper.startDrag(viewHolder);
    }
}
