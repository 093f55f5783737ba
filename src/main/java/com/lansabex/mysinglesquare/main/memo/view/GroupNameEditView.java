/*
 * Edits a group name under a byte limit, flags names already present in the supplied group list,
 * and reports the usable name to an OnNameChangeListener. The constructor pre-fills the field when
 * editing and attaches the TextWatcher last, so pre-filled text triggers no callback. An edit
 * reports the name (or "" when none is usable) and then, except at exactly the limit, picks a
 * state that setDisplayInput shows as underline colour, counter and alert. Text that goes over the
 * limit is replaced by the last text that fit.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.appmessage.view.CleanableEditText;

import java.util.List;

import unnamed.ColorUtil;
import unnamed.ItemInfo;
import unnamed.LengthFilterWithListener;
import unnamed.Logger2;

public class GroupNameEditView extends LinearLayout implements LengthFilterWithListener.LengthListener {

  private final static String TAG = GroupNameEditView.class.getSimpleName();

  /*****************************************************************
   * 멤버변수
   **********************************************************/
  private View underline;
  private TextView duplicateAlert;
  private TextView limitText;
  private CleanableEditText inputField;
  private int STATE_NORMAL = 1;
  private int STATE_ERROR = 2;
  private int STATE_DUPLICATE = 3;
  private String originalName;
  private OnNameChangeListener listener;


  /**
   * Last text within maxBytes, captured before each change and restored when an edit overshoots.
   */
  private String lastValidText = "";
  private List<ItemInfo> groups;

  private TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      // Lengths are bytes of the default charset (UTF-8 on Android): 60 bytes hold sixty ASCII
      // letters or twenty Hangul syllables.
      if (charSequence.toString().getBytes().length <= maxBytes) {
        lastValidText = charSequence.toString();
      }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      String text = String.valueOf(editable);
      // The original name serves as reference only when it is itself over the limit; otherwise any
      // non-blank text counts as a change.
      String referenceText = "";
      if (originalName != null && originalName.getBytes().length > maxBytes)
        referenceText = originalName;
      else
        referenceText = "";

      // Reporting comes before the limit check, so over-long text is reported first and then
      // superseded by the watcher call that the rollback's setText causes.
      if ((text.trim().getBytes()).length > 0 && !text.trim().equals(referenceText.trim())) {
        listener.onNameChanged(text);
      } else
        listener.onNameChanged("");

      // At exactly the limit only the counter changes; no state is applied, so earlier colours and
      // alert stay.
      if (text.getBytes().length == maxBytes) {
        limitText.setText(maxBytes + "/" + maxBytes);
      } else if (text.getBytes().length > maxBytes) {

        // The text is rolled back first; setText calls this watcher again with the restored text,
        // and the error state is shown afterwards so that call does not clear it.
        inputField.setText(lastValidText);
        inputField.setSelection(lastValidText.length());
        setDisplayInput(STATE_ERROR);
      } else if ((!TextUtils.isEmpty(text.trim()) && !text.trim().equals(referenceText.trim())) && isDuplicateName(text.trim())) {
        setDisplayInput(STATE_DUPLICATE);
      } else {
        setDisplayInput(STATE_NORMAL);
      }

    }
  };

  /**
   * groups and listener must be non-null: duplicates are searched in groups, and the watcher calls
   * listener without a check.
   */
  public GroupNameEditView(Context context, boolean isNewItem, ItemInfo item, List<ItemInfo> groups,
                           OnNameChangeListener listener) {
    super(context);
    this.listener = listener;
    this.groups = groups;
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.bottom_sheet_edit_text_channel_momo, this);

    if (item != null)
      originalName = item.getDisplayName();
    else
      originalName = "";
    this.groups = groups;


    inputField = (CleanableEditText) view.findViewById(R.id.text_view_add_channel);
    duplicateAlert = view.findViewById(R.id.alert_duplicated_name);
    limitText = view.findViewById(R.id.alert_limit_text);
    duplicateAlert.setVisibility(INVISIBLE);

    duplicateAlert.setText(R.string.memo_group_exceed_char_limit);

    underline = view.findViewById(R.id.alert_input_underline);

    if (!isNewItem && item != null) {
      inputField.setText(item.getDisplayName());
    }

    // Reset the reported name shortly after the view is shown
    new Handler().postDelayed(new Runnable() {
      // new Handler() binds to the constructing thread's Looper, so the view must be built on such
      // a thread; 500 ms later this overrides any name reported so far.
      @Override
      public void run() {
        if (listener != null)
          listener.onNameChanged("");
      }
    }, 500);

    //리턴 최초화면에서 글자수 표시
    limitText.setText(inputField.getText().toString().getBytes().length + "/" + maxBytes);

    inputField.addTextChangedListener(textWatcher);
  }

  /**
   * STATE_ERROR leaves the counter as it is; after a rollback it already shows the count written
   * by the restored text's own watcher call.
   */
  private void setDisplayInput(int state) {
    if (state != STATE_ERROR)
      limitText.setText(inputField.getText().toString().getBytes().length + "/" + maxBytes);

    if (state == STATE_NORMAL) {
      if (inputField.hasFocus()) {
        underline.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_111111_ffffff));
        limitText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.warm_grey));
      } else {
        underline.setBackgroundColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_cccccc));
        limitText.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_cccccc));
      }
      duplicateAlert.setVisibility(INVISIBLE);
    } else if (state == STATE_ERROR) {
      underline.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
      duplicateAlert.setText(R.string.memo_group_exceed_char_limit);
      duplicateAlert.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
      duplicateAlert.setVisibility(VISIBLE);

      limitText.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
    } else if (state == STATE_DUPLICATE) {
      underline.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
      duplicateAlert.setText(R.string.contact_already_exist_group_name);
      duplicateAlert.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
      duplicateAlert.setVisibility(VISIBLE);
      // In the watcher path this replaces the duplicate name reported just before with "".
      listener.onNameChanged("");
    }

  }

  /**
   * Invoked by LengthFilterWithListener at its limit; shows the same error as an overshooting
   * edit.
   */
  @Override
  public void onMaxLengthReached(int maxLength) {
    setDisplayInput(STATE_ERROR);
  }

  /**
   * Uses the untrimmed text, unlike the watcher; shows the duplicate state and returns true on a
   * match.
   */
  public boolean checkDuplicateName() {
    if (isDuplicateName(inputField.getText().toString())) {
      setDisplayInput(STATE_DUPLICATE);
      return true;
    }
    return false;
  }

  /**
   * Exact, case-sensitive compareTo match; null items and empty names are skipped, and an empty
   * list gives false.
   */
  public boolean isDuplicateName(String newName) {
    boolean isExist = false;

    for (ItemInfo list : groups) {
      if (list == null || TextUtils.isEmpty(list.getDisplayName()))
        continue;
      Logger2.logWarning("MEGD Dup Name : " + list.getDisplayName(), TAG);

      if (list.getDisplayName().compareTo(newName) == 0) {
        isExist = true;
        break;
      }
    }
    Logger2.logError("MEGD Dup Check : " + isExist, TAG);

    return isExist;
  }

  public interface OnNameChangeListener {

    /**
     * newName is the untrimmed field text, or "" when no name is usable: blank, equal to the
     * reference, duplicate, or the reset after construction.
     */
    void onNameChanged(String newName);
  }

  /**
   * Initialized before the constructor body runs, though declared last.
   */
  private int maxBytes = 60;
}
