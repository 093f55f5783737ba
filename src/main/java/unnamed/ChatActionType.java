/*
 * Enumerates chat menu and filter options, each tied to a string resource for its label and, for
 * the file-type and message-action constants, a drawable resource for its icon. Date ranges,
 * search scopes, sorting and file naming use the label-only constructor, and so does UNKNOWN with
 * -1.
 */
package unnamed;

import com.lansabex.squaremessenger.R;

public enum ChatActionType {
  ALL_DAYS(R.string.all_days),
  LAST_SEVEN_DAYS(R.string.last_7_days),
  LAST_THIRTY_DAYS(R.string.last_30_days),
  LAST_SIX_MONTHS(R.string.last_6_month),
  LAST_ONE_YEAR(R.string.last_1_year),
  CUSTOM_RANGE(R.string.custom_Range),
  /**
   * Shares its label with CUSTOM_RANGE, so a label id alone cannot tell the two constants apart.
   */
  CUSTOM_RANGE_DIALOG(R.string.custom_Range),

  ALL_TYPE(R.string.all_type),
  SENDER_ONLY(R.string.sender_only),
  FILE_NAME_AND_CONTENTS(R.string.file_name_and_contents),
  FILE_NAMES_ONLY(R.string.file_names_only),
  FILE_CONTENTS_ONLY(R.string.file_contents_only),

  NEWEST(R.string.newest),

  FILE_NAME(R.string.file_name),

  /**
   * Labels and icons come from the R classes of two packages, so a resource with the same name may
   * be taken from either one depending on the constant.
   */
  ALL(R.string.all_file, com.lansabex.docviewer.R.drawable.ic_chat_tray_file),
  WORD(R.string.word_file_type, com.lansabex.docviewer.R.drawable.ic_file_doc_24),
  EXCEL(R.string.excel_file_type, com.lansabex.docviewer.R.drawable.ic_file_xls_24),
  POWER_POINT(R.string.powerpoint_file_type, com.lansabex.docviewer.R.drawable.ic_file_ppt_24),
  PDF(R.string.pdf_file_type, com.lansabex.docviewer.R.drawable.ic_file_pdf_24),
  IMAGE(R.string.image_file_type, com.lansabex.docviewer.R.drawable.ic_file_img_24),
  VIDEO(R.string.video_file_type, com.lansabex.docviewer.R.drawable.ic_file_video_24),
  COMPRESSED_FILE(R.string.compress_file_type, com.lansabex.docviewer.R.drawable.ic_file_zip_24),


  VIEW_ORIGINAL_MESSAGE(R.string.view_original_message_new, R.drawable.ic_icn_menu_list_chat),
  REPLY(R.string.reply, R.drawable.ic_chat_reply_nor),
  COPY(R.string.copy, R.drawable.ic_chat_copy_nor),
  COPY_URL(R.string.copy_url, R.drawable.ic_chat_copy_nor),
  RECALL(R.string.recall, R.drawable.ic_chat_recall_nor),
  EDIT(R.string.edit, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit),
  FORWARD(com.lansabex.docviewer.R.string.forward, R.drawable.ic_chat_forward_nor),
  ANNOUNCE(R.string.menu_announce, R.drawable.icn_menu_list_notice),
  REMOVE_ANNOUNCE(R.string.unpinned_from_noticeboard, R.drawable.icn_menu_list_unnotice),
  SAVE_MESSAGE(R.string.st_important_msg_save, R.drawable.ic_chat_save_nor),
  UNSAVE_MESSAGE(R.string.remove_from_saved_message, R.drawable.ic_chat_unsave_nor),
  DELETE_FILE(R.string.delete, R.drawable.icn_menu_list_remove),
  DOWNLOAD_FILE(com.lansabex.docviewer.R.string.download, com.lansabex.docviewer.R.drawable.ic_chat_download_nor),

  /**
   * -1 is not a resource id, so its label must not be resolved without checking for UNKNOWN first.
   */
  UNKNOWN(-1);

  /**
   * Both fields start at 0 and are public and not final; label-only constants keep iconResId at 0,
   * which Android never uses as a resource id.
   */
  public int labelResId = 0;
  public int iconResId = 0;

  private ChatActionType(int resid) {
    this.labelResId = resid;
  }

  private ChatActionType(int labelresid, int iconresid) {
    this.labelResId = labelresid;
    this.iconResId = iconresid;
  }

  public int getIconResId() {
    return iconResId;
  }

  public int getLabelResId() {
    return labelResId;
  }
}
