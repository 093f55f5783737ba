/*
 * Shows a contact's schedule as a vertical list inside a parent fragment and opens a detail screen
 * when a row is tapped. It shares a ResultViewModel with its parent fragment, and when the view is
 * created it observes that model's results, asking the presenter for three weeks of schedule on
 * the first emission only. The requests hand contactItems, scheduleEntries, the current profile
 * and the contact service to the presenter's loadSchedules. The presenter's callbacks (refresh,
 * setEnabledState, setText, setValue) each post their work to the UI thread. refresh copies
 * contactItems into the list the adapter shows and then scrolls to today's row.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.contactprofile.model.ScheduleListItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactScheduleFragment extends BaseFragment2 implements ScheduleListAdapter.OnItemClickListener, PickerCallbacks {

    /**
     * Log tag for every Logger2 call here, and also the name ContactScheduleDetailFragment is
     * tagged against elsewhere.
     */
    public static final String TAG = ContactScheduleFragment.class.getSimpleName();

    /**
     * Set only in onCreateView, so updateLoadingState and anything else touching the views must
     * not run before the view exists.
     */
    public FragmentScheduleBinding binding;

    /**
     * Scoped to the parent fragment, so this fragment and its parent get the same ResultViewModel
     * instance.
     */
    public ResultViewModel viewModel;

    public ContactService scheduleRepository;
    public ContactSchedulePresenter scheduleController;

    public ScheduleListAdapter scheduleAdapter;
    public LinearLayoutManager layoutManager;

    /**
     * Insertion-ordered map keyed by Long; in this class it is only passed to the presenter's
     * loadSchedules.
     */
    public final LinkedHashMap<Long, DayGroup> scheduleEntries =
            new LinkedHashMap<>();

    /**
     * Source list for requests and taps; openDetailSchedule indexes it with the adapter position,
     * which lines up with it only after rebuildDisplayList has copied it into displayItems.
     */
    public final ArrayList<ScheduleListItem> contactItems =
            new ArrayList<>();

    // items shown by the adapter
    public final ArrayList<ScheduleListItem> displayItems =
            new ArrayList<>();

    /**
     * Creates the fragment with an empty arguments bundle; nothing reads arguments in this class.
     */
    public static ContactScheduleFragment newInstance()
    {

        Bundle args = new Bundle();

        ContactScheduleFragment contactScheduleFragment = new ContactScheduleFragment();
        contactScheduleFragment.setArguments(args);
        return contactScheduleFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model owner is the parent fragment, so this fragment must be added as a child
        // fragment.
        viewModel = new ViewModelProvider(getParentFragment()).get(ResultViewModel.class);

        scheduleRepository = ModuleManager.getInstance().getBuddyModule();
        scheduleController = new ContactSchedulePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.layout_contact_profile_schedule_v2, container, false);

        // The adapter keeps this same displayItems list, so rebuildDisplayList refills it in place
        // and then notifies the adapter.
        scheduleAdapter = new ScheduleListAdapter(getContext(), displayItems, this, true);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        binding.scheduleList.setLayoutManager(layoutManager);
        binding.scheduleList.setAdapter(scheduleAdapter);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (viewModel.getResults() != null)
        {
            // A one-element array lets the lambda flip a flag captured from this method; it is new
            // for each created view, so a recreated view requests once again.
            final boolean[] needRequest = new boolean[]{true};

            viewModel.getResults().observe(getViewLifecycleOwner(), contactProfile -> {
                if (needRequest[0]) {
                    // request schedule data for 3 weeks, only on the first update
                    requestSchedule2(getCurrentSchedule().getEpid(), ScheduleRange.SCHEDULE_3_WEEKS);
                    needRequest[0] = false;
                }
            });
        }
    }

    @Override
    public void refresh()
    {
        // Presenter callback; the list is rebuilt on the UI thread.
        RunOnUiThread.runOnUiThread(this::refreshList);
    }

    /**
     * True hides the list and shows the loading view with an empty message; false hides the
     * loading view and shows the list again.
     */
    public final void updateLoadingState(boolean bLoading)
    {
        if (bLoading)
        {
            // Loading Start
            binding.scheduleList.setVisibility(View.GONE);

            binding.loadingView.setVisibility(View.VISIBLE);
            binding.loadingView.showMessage("");
        }
        else
        {
            // Loading End
            binding.loadingView.hide();
            binding.loadingView.setVisibility(View.GONE);

            binding.scheduleList.setVisibility(View.VISIBLE);
        }
    }



    private void refreshList()
    {
        rebuildDisplayList();
    }

    @Override
    public void setEnabledState(boolean enable)
    {
        // The flag is passed straight through, so enable set to true shows the loading view and
        // hides the list.
        RunOnUiThread.runOnUiThread(() -> {

            // update button state..
            setProgressVisible(enable);
        });
    }

    private void setProgressVisible(boolean enable)
    {
        updateLoadingState(enable);
    }

    public ContactProfile getCurrentSchedule()
    {
        // Current LiveData value, which is null until the results have been set.
        return viewModel.getResults().getValue();
    }

    @Override
    public void onItemClick(int listIndex)
    {
        Logger2.logWarning("onClickChildNormal() " + listIndex, TAG);

        MigratoryUtils.uploadAnalyticsLog("Vc", "4PrfSchDe");

        // When the guard returns true the tap is dropped without opening anything.
        if (ClickGuard.tryPostDelayed(500L)) return;

        openDetailSchedule(listIndex);
    }

    public final void openDetailSchedule(int listIndex)
    {
        Logger2.logWarning("actionDetailSchedule() " + listIndex, TAG);
        // Only a null element stops here; an index is expected to come from the adapter.
        if (contactItems == null || contactItems.get(listIndex) == null) return;

        String showScheduleDetailPermission = 	(String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SHOW_DETAIL_SCHEDULE_PERMISSION);

        // Check ProfileScheduleBlackListPermission
        if (scheduleController.isScheduleBlacklisted(showScheduleDetailPermission, getCurrentSchedule())) {
            return;
        }

        // Rows whose first schedule id is the secret marker never open a detail screen.
        if (!isSecretContact(contactItems.get(listIndex)))
        {
            try {
                Bundle extras = new Bundle();
                ScheduleListItem item = contactItems.get(listIndex);
                extras.putSerializable("CONTACT_SCHEDULE_ITEM", item);

                Fragment detailFragment = new ContactScheduleDetailFragment();
                detailFragment.setArguments(extras);

                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                // The four ids fill enter, exit, pop-enter and pop-exit, in the order
                // setCustomAnimations takes them.
                int[] animIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
                transaction.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);

                String tag = ContactScheduleDetailFragment.TAG;

                // Replaces the parent's container content and records the change under the detail
                // tag, so Back pops back to this list.
                transaction.replace(R.id.contact_profile_fragment_container, detailFragment, tag);
                transaction.addToBackStack(tag);
                transaction.commit();

            }
            catch (Exception e)
            {
                Logger2.logException(e, TAG);
            }


        }
    }

    /**
     * True when the item has schedule ids and the first one equals the localized secret string,
     * ignoring case; null ids give false.
     */
    public final boolean isSecretContact(ScheduleListItem item)
    {
        //case schedule secret
        return item.getScheduleIds() != null && item.getScheduleIds().get(0).equalsIgnoreCase(CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.contact_profile_schedule_secret));
    }

    public void scrollToTodaySchedule()
    {
        Logger2.logWarning("jumpToTodaySchedule", TAG);
        if (scheduleAdapter == null) return;
        int jumpPosition = scheduleAdapter.findTodayPosition();
        // A negative position means the adapter found no row for today, so the scroll position is
        // left alone.
        if(jumpPosition < 0)
        {
            Logger2.logError("responseJumpToParentMessage :: Unexpected Case!! No jumpMessage in DisplayList!!", TAG);
            // Do Nothing for now...
            return;
        }
        else if (getContext() == null) return;

        // Puts today's row 24 dp below the top edge of the list rather than flush against it.
        int scrollMargin = UiUtils.dpToPx(getContext(), 24);
        layoutManager.scrollToPositionWithOffset(jumpPosition, scrollMargin);
    }

    /**
     * Clears then copies the whole list and issues a full data-set notification before scrolling,
     * so the today position is looked up in the new data.
     */
    public void rebuildDisplayList()
    {
        displayItems.clear();
        displayItems.addAll(contactItems);

        if (scheduleAdapter != null)
        {
            scheduleAdapter.notifyDataSetChanged();
        }

        scrollToTodaySchedule();
    }

    private void showMessage(String noticeText)
    {
        UiUtils.showMessageDialog(getContext(), noticeText);
    }

    private void showMessageRes(int stringResId)
    {
        UiUtils.showMessageDialogRes(getContext(), stringResId);
    }

    @Override
    public void setText(String text)
    {
        RunOnUiThread.runOnUiThread(() -> showMessage(text));
    }

    @Override
    public void setValue(int messageResId)
    {
        RunOnUiThread.runOnUiThread(() -> showMessageRes(messageResId));
    }

    @Override
    public boolean isAttached()
    {
        // Reports false while the fragment is being removed, is detached or has no activity;
        // otherwise true.
        if (isRemoving() || getActivity() == null || isDetached()) return false;

        return true;
    }

    public final void requestSchedule2(String targetEpid, ScheduleRange period)
    {
        Logger2.logWarning("requestSchedule() " + period.name(), TAG);

        // The start bound comes from getNextBoundary and the end bound from getPrevBoundary, both
        // computed from the items already loaded.
        String start = scheduleController.getNextBoundary(period, contactItems);
        String end = scheduleController.getPrevBoundary(period, contactItems);

        Logger2.logDebug("requestSchedule() START:" + start + " END:" + end, TAG);

        // Passes the period's value along with both collections, the current profile and the
        // contact service.
        scheduleController.loadSchedules(targetEpid, start, end, period.getValue(), contactItems, scheduleEntries, getCurrentSchedule(), scheduleRepository);
    }

}
