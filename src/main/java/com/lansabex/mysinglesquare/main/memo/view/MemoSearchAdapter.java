package com.lansabex.mysinglesquare.main.memo.view;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.docviewer.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationItemBinding;
import unnamed.CommonUtils;
import unnamed.DeviceUtils;
import unnamed.ListActionCallback;
import unnamed.MemoEntry;
import unnamed.MemoUtils;
import unnamed.ToastUtil;

/**
 * Memo list adapter with text filtering.
 */
public class MemoSearchAdapter extends RecyclerView.Adapter<MemoSearchAdapter.MemoViewHolder> implements Filterable {

  private List<MemoEntry> memos;
  private List<MemoEntry> filteredMemos;
  private String query = "";
  private Context context;
  private MemoLongClickListener listener;

  /**
   * Display list. filteredMemos is a copy of memos at first, while memos stays the caller's list
   * and is later cleared and refilled by setMemos.
   */
  public MemoSearchAdapter(List<MemoEntry> memos, Context context, MemoLongClickListener listener) {
    this.memos = memos;
    this.filteredMemos = new ArrayList<>(memos);
    this.context = context;
    this.listener = listener;
  }

  private void onMemoClick(int position, View v) {

    // A weak Wi-Fi signal only shows a toast; opening the memo still goes ahead.
    if (!DeviceUtils.isWifiSignalGood()) {
      ToastUtil.showResToastDedup(context, R.string.common_network_connection_unstable_check_connection);
    }
    if (filteredMemos != null && filteredMemos.size() > 0
        && filteredMemos.get(position) != null) {
      // The cast requires the adapter to be built with an Activity context.
      CommonUtils.hideKeyboardForFocus((Activity) context);

      Bundle data = new Bundle();
      data.putSerializable("memoData", filteredMemos.get(position));

      MemoAddFragmentV2 memoAddFragmentV2 = new MemoAddFragmentV2();
      memoAddFragmentV2.setArguments(data);

      // The memo fragment is handed over only if the view's context implements ListActionCallback;
      // otherwise the click has no further effect.
      if (v.getContext() instanceof ListActionCallback) {
        ((ListActionCallback) v.getContext()).replaceFragmentInRightContainer(memoAddFragmentV2);
      }
    }
  }

  private boolean onMemoLongClick(int position, View v) {
    listener.onMemoLongClicked(filteredMemos.get(position));
    return true;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<MemoEntry> snapshot;
        synchronized (memos) {
          snapshot = new ArrayList<>(memos);
        }

        // 빈값을 전달 받을 경우 기존에 가지고 있는 값 그대로 전달
        if (constraint == null || constraint.length() == 0) {
          // A copy of memos is returned, so showMemos changes only the displayed list.
          results.values = snapshot;
          results.count = snapshot.size();
        }
        // 빈값이 아닌 무언가가 검색된 경우
        else {
          List<MemoEntry> filteredList = new ArrayList<>();

          for (MemoEntry memo : snapshot) {
            // Case-insensitive substring match on the title or the raw body, not the decoded
            // text shown in the row.
            if (memo.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                memo.getBody().toLowerCase().contains(constraint.toString().toLowerCase())) {
              filteredList.add(memo);
            }
          }
          results.values = filteredList;
          results.count = filteredList.size();

        }


        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // 검색된 결과를 갱신된 리스트에 전달
        filteredMemos = (ArrayList<MemoEntry>) results.values;
        // The highlight query is kept only when something matched.
        setQuery(results.count > 0 && constraint != null ? constraint.toString() : "");
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public int getItemCount() {
    return filteredMemos.size();
  }


  //FUNC_DESC: 메모정보 설정
  public void setMemos(List<MemoEntry> memos) {
    // Replaces both lists without re-running the filter; the current query still drives
    // highlighting.
    List<MemoEntry> copy = new ArrayList<>(memos);
    this.filteredMemos.clear();
    this.filteredMemos.addAll(copy);
    synchronized (this.memos) {
      this.memos.clear();
      this.memos.addAll(copy);
    }
    notifyDataSetChanged();
  }


  //FUNC_DESC: 메모정보 설정
  public void showMemos(List<MemoEntry> memos) {
    // Changes only the displayed list unless it is the same list as memos.
    this.filteredMemos.clear();
    this.filteredMemos.addAll(memos);

    notifyDataSetChanged();
  }

  public String getQuery() {
    return query;
  }

  public final void setQuery(String query) {
    this.query = query;
  }

  /**
   * Binds the memo item to the recyclerview
   *
   * @param holder   holds the memo information
   * @param position is the memo item position
   */
  @Override
  //FUNC_DESC: 데이터 뷰 바인딩
  public void onBindViewHolder(MemoViewHolder holder, int position) {

    // 검색된 단어 하이라이트
    if (query.length() > 0) {
      // The body is decoded before highlighting, so the query is matched against the text the user
      // sees.
      holder.binding.nameText.setText(TeamsStringUtils
          .highlightSearchTerm(MemoUtils.decodeBodyText(filteredMemos.get(position).getBody()), query));
      holder.binding.descriptionText.setText(TeamsStringUtils
          .highlightSearchTerm(filteredMemos.get(position).getTitle(), query));
    } else {
      holder.binding.nameText.setText(MemoUtils.decodeBodyText(filteredMemos.get(position).getBody()));
      holder.binding.descriptionText.setText(filteredMemos.get(position).getTitle());
    }

    holder.binding.titleText.setText(MemoUtils.formatShortDate(filteredMemos.get(position).getTimestamp()));

    // An empty category (also a memo stored without one) shows the "blank" image.
    if (!filteredMemos.get(position).getCategory().isEmpty()) {
      MemoUtils.setCategoryImage(holder.binding.avatarImage, filteredMemos
          .get(position).getCategory());
    } else {
      MemoUtils.setCategoryImage(holder.binding.avatarImage, "blank");
    }

    // The listeners capture the bind-time position, which stays valid because every list change
    // here calls notifyDataSetChanged.
    holder.binding.rootLayout
        .setOnClickListener(v -> onMemoClick(position, v));

    holder.binding.rootLayout
        .setOnLongClickListener(v -> onMemoLongClick(position, v));

  }

  /**
   * Creates the view holder for a memo item
   *
   * @param parent   the parent
   * @param viewType the view type
   * @return the new memo view holder
   */
  @Override
  public MemoSearchAdapter.MemoViewHolder onCreateViewHolder(
      ViewGroup parent,
      int viewType) {

    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    NotificationItemBinding binding =
        (NotificationItemBinding) DataBindingUtil.inflate(inflater, com.lansabex.squaremessenger.R.layout.memo_list_item, parent, false);

    return new MemoSearchAdapter.MemoViewHolder(binding);
  }

  //FUNC_DESC: 하나의 메모정보 보관 ViewHolder
  public static class MemoViewHolder extends RecyclerView.ViewHolder {

    private final NotificationItemBinding binding;

    public MemoViewHolder(NotificationItemBinding binding) {
      super(binding.getRoot());

      this.binding = binding;

    }
  }

  public interface MemoLongClickListener {

    void onMemoLongClicked(MemoEntry selected);
  }
}
