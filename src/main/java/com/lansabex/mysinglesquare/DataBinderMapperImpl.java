/*
 * Maps Android layout resource ids to data binding objects for the views inflated from those
 * layouts. A static table turns each R.layout id into a local code from 1 to 145. getDataBinder
 * looks that code up, requires the root view to carry a tag, and passes the work to one of three
 * group methods chosen by the code's block of fifty. In each group method, the switch compares the
 * tag with the expected "layout/<name>_0" string and constructs the matching binding class.
 * getLayoutId goes the other way, from a tag back to a resource id, using reflection on R.layout
 * and the same table. The table is filled once in the static initializer and read by every other
 * method, so a new layout needs a constant, a put call and a case in the right group method.
 */
package com.lansabex.mysinglesquare;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogToolbarBinding;
import unnamed.ActivityChannelV2Binding;
import unnamed.ExpandableItemBinding;
import unnamed.AddTaskBindingImpl;
import unnamed.ActivityBindingImpl;
import unnamed.WorkspaceFragmentBinding;
import unnamed.ChatEmptyViewBinding;
import unnamed.BottomMultiSelectLayoutBinding;
import unnamed.ItemRemoveBinding;
import unnamed.ChannelExtHeaderInfoBinding;
import unnamed.ChannelMemberListBinding;
import unnamed.ChannelNewMessageReceiveBinding;
import unnamed.ReceiveNewMessageBinding;
import unnamed.TextDataBinding;
import unnamed.ChannelOptionsBottomSheetBinding;
import unnamed.TypingStatusDataBinding;
import unnamed.ChannelChatScreenBinding;
import unnamed.ChatroomFragmentBinding2;
import unnamed.ChatroomToolbarBinding2;
import unnamed.ChatroomDestructInfoBinding;
import unnamed.GmtTimezoneToolbarBinding;
import unnamed.ContactProfileBinding2;
import unnamed.TimezoneBindingImpl;
import unnamed.ContactSubtitleBinding;
import unnamed.DateIndicatorBinding;
import unnamed.CustomRangeLayoutV2Binding;
import unnamed.DatePickerBinding2;
import unnamed.AlertLimitBinding;
import unnamed.BoxLayoutBinding;
import unnamed.DueDateBinding;
import unnamed.ActivityWebViewBinding;
import unnamed.ShareSelectBinding;
import unnamed.ChatMembersBinding;
import unnamed.ApproveWorkspaceDialogBinding;
import unnamed.DataBindingDialogBinding;
import unnamed.WorkspaceInfoDialogBinding;
import unnamed.WorkspaceNameDialogBinding;
import unnamed.FragmentEditProfileBinding;
import unnamed.PhoneBookDialogBinding;
import unnamed.InviteExternalUserBinding2;
import unnamed.InviteExternalUserPolicyBinding;
import unnamed.ReorderMemberBinding;
import unnamed.FragmentInviteMemberBinding;
import unnamed.InviteMemberBinding;
import unnamed.ReplyMessageActivityBinding;
import unnamed.ReplyMessageActivityBinding2;
import unnamed.DrawerListDialogBinding;
import unnamed.DrawerListBinding;
import unnamed.SearchMemberListBinding;
import unnamed.TotalCreateBinding;
import unnamed.ToolbarWorkerBinding;
import unnamed.FragmentWorkspaceDetailsBinding;
import unnamed.OrderListBinding;
import unnamed.ChatInputBinding3;
import unnamed.ContactNumberInputBinding;
import unnamed.LayoutAddTaskViewItemBinding;
import unnamed.LayoutBrityDetailDisclaimerViewBinding;
import unnamed.ChannelHeaderBinding;
import unnamed.ChannelInfoToolbarBinding;
import unnamed.ChannelInfoBinding;
import unnamed.LayoutChannelReadCountBinding;
import unnamed.SavedMessageItemBinding;
import unnamed.PollCreateBindingImpl;
import unnamed.ChatroomQuickInputBinding;
import unnamed.ChatRoomInfoBinding;
import unnamed.ChatSectionListBinding;
import unnamed.QuickReplyMenuBinding;
import unnamed.QuickReplyBinding;
import unnamed.LayoutChatWorkspaceSettingBinding;
import unnamed.LayoutCommonToolbarBinding;
import unnamed.ContactDetailBinding;
import unnamed.LayoutContactProfileScheduleV2Binding;
import unnamed.ScheduleAttendeeBinding;
import unnamed.ContactsSettingsBinding;
import unnamed.OrgChartDepartmentBinding;
import unnamed.ChatRoomInfoBindingImpl;
import unnamed.ChatIconLayoutBinding;
import unnamed.EmptySearchBinding;
import unnamed.LayoutFragmentDialogToolbarBinding;
import unnamed.DialogFragmentHeaderBinding;
import unnamed.ChatIconsBinding;
import unnamed.DeptTreeToolbarBinding;
import unnamed.GalleryPreviewBinding;
import unnamed.LayoutInviteExternalUserApproverBinding;
import unnamed.PeriodBindingImpl;
import unnamed.InviteExternalUserEmailBinding;
import unnamed.InviteExternalUserEmailPhoneBinding;
import unnamed.InviteMemberBinding2;
import unnamed.AgreementDetailBinding;
import unnamed.DisclaimerActivityBinding2;
import unnamed.ChangePasswordBindingImpl;
import unnamed.RegisterLockBinding;
import unnamed.AboutBinding;
import unnamed.MemoListBinding;
import unnamed.PollDetailBindingImpl;
import unnamed.PollParticipantsBinding;
import unnamed.RemoveMemberRowBinding;
import unnamed.AddMessageBinding;
import unnamed.QuickReplySettingBinding;
import unnamed.ToolbarBinding;
import unnamed.DialogHeaderBinding;
import unnamed.ChatEmptyViewBinding2;
import unnamed.LayoutScheduleAttendeeStartChatBinding;
import unnamed.SelectionItemBinding;
import unnamed.SettingItemBinding;
import unnamed.LayoutSelectionItem2RightArrowBinding;
import unnamed.LayoutSelectionItem2RightTextBinding;
import unnamed.ServiceDeskSettingsBinding;
import unnamed.ProfileSummaryItemBinding;
import unnamed.MoveItemBinding;
import unnamed.DragSortListBinding;
import unnamed.LayoutSettings2FeedTypeBinding;
import unnamed.CheckboxItemBinding;
import unnamed.CheckboxItemRenewBinding;
import unnamed.LayoutSubTaskBinding;
import unnamed.LayoutTaskCompleteViewItemBinding;
import unnamed.WorkspaceTitleBinding;
import unnamed.TaskItemBinding;
import unnamed.TaskItemBinding2;
import unnamed.ChatMemberItemBinding;
import unnamed.SettingsDeptTreeBinding;
import unnamed.TodoDetailBinding;
import unnamed.AdvancedSearchBinding;
import unnamed.LayoutUpdateChatProfileBinding;
import unnamed.WorkspaceBinding;
import unnamed.MentionAllBinding;
import unnamed.MessageDialogBinding;
import unnamed.GalleryFragmentBinding;
import unnamed.WallpaperFragmentBinding;
import unnamed.QuestionAnswerBinding;
import unnamed.WorkspaceInfoBinding;
import unnamed.MemberItemBinding2;
import unnamed.LoadMoreProgressBinding;
import unnamed.CustomLoadingBinding;
import unnamed.MemoBindingImpl;
import unnamed.NotificationItemBinding;
import unnamed.PresenceImageViewBinding2;
import unnamed.PreviewProfileBinding;
import unnamed.ListItemRejectedBinding;
import unnamed.RowViewApproverListV2Binding;
import unnamed.FileSearchBinding;
import unnamed.ChatroomBottomSearchPointerBinding;
import unnamed.ShimmerLayoutBinding;
import unnamed.SavedTaskBinding;
import unnamed.TaskDetailBinding;
import unnamed.TaskListBinding;
import unnamed.TaskListFragmentBinding;
import unnamed.CreateTaskDialogBinding;
import unnamed.RemoveMemberFragmentBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
	/**
	 * Local codes count up from 1 in the alphabetical order of the layout names, and 0 is never
	 * used as a code. That matters because SparseIntArray.get answers 0 for a key it does not
	 * hold, so 0 can only mean "not one of this mapper's layouts". The group methods split on
	 * these numbers, so inserting a new name in the middle shifts every later code by one. That
	 * shift can move a layout across a block boundary, and its case would then have to move to the
	 * next group method.
	 */
	private static final int LAYOUT_ACTIVITYACTIONBARHEADER=1;
	private static final int LAYOUT_ACTIVITYCHANNELV2=2;
	private static final int LAYOUT_ACTIVITYREPLYMESSAGEPARENTCOLLAPSED=3;
	private static final int LAYOUT_ADDTASKFRAGMENTLAYOUT=4;
	private static final int LAYOUT_ALLDAYSCHEDULEVIEW=5;
	private static final int LAYOUT_APPDIRECTORYWEBVIEW=6;
	private static final int LAYOUT_APPROVEREMPTYSEARCH=7;
	private static final int LAYOUT_BOTTOMMULTISELECTLAYOUT=8;
	private static final int LAYOUT_BOTTOMSHEETREMOVEWORKSPACE=9;
	private static final int LAYOUT_CHANNELEXTHEADERINFO=10;
	private static final int LAYOUT_CHANNELMEMBERLISTLAYOUT=11;
	private static final int LAYOUT_CHANNELNEWMESSAGERECEIVECONTAINER=12;
	private static final int LAYOUT_CHANNELNEWMESSAGETEXT=13;
	private static final int LAYOUT_CHANNELOPTIONSBOTTOMSHEET=14;
	private static final int LAYOUT_CHANNELSCREENTYPINGSTATUS=15;
	private static final int LAYOUT_CHANNELSCREENV2=16;
	/**
	 * Codes 17 and 18 are separate layouts, a fragment and its toolbar, each with its own tag and
	 * its own binding class, so binding one never builds the other here.
	 */
	private static final int LAYOUT_CHATFRAGMENT=17;
	private static final int LAYOUT_CHATFRAGMENTTOOLBAR=18;
	private static final int LAYOUT_CHATROOMDESTRUCTINFOLAYOUT=19;
	private static final int LAYOUT_CHATROOMTOOLBARTIMEZONELAYOUT=20;
	private static final int LAYOUT_CONTACTPROFILEFRAGMENT=21;
	private static final int LAYOUT_CONTACTPROFILETIMEZONELAYOUT=22;
	private static final int LAYOUT_CONTACTTABORDERHEADER=23;
	private static final int LAYOUT_CUSTOMDATEINDICATORTOAST=24;
	private static final int LAYOUT_CUSTOMRANGELAYOUTV2=25;
	private static final int LAYOUT_DATEPICKER=26;
	private static final int LAYOUT_EDITSUBTASKLAYOUT=27;
	private static final int LAYOUT_FAVORITETABROW=28;
	private static final int LAYOUT_FRAGMENTADDTASKDUEDATE=29;
	private static final int LAYOUT_FRAGMENTAPPBOTWEBVIEW=30;
	private static final int LAYOUT_FRAGMENTASSIGNORWORKERLIST=31;
	private static final int LAYOUT_FRAGMENTCHATROOMMEMBER=32;
	private static final int LAYOUT_FRAGMENTCREATEEXTERNALWORKPACEAPPROVAL=33;
	private static final int LAYOUT_FRAGMENTCREATENEWWORKSPACECHOOSEPROFILEIMAGELAYOUT=34;
	private static final int LAYOUT_FRAGMENTCREATESELECTNEWWORKSPACETYPE=35;
	private static final int LAYOUT_FRAGMENTCREATEWORKSPACE=36;
	private static final int LAYOUT_FRAGMENTEDITPROFILE=37;
	private static final int LAYOUT_FRAGMENTEXTERNALPHONEBOOKLIST=38;
	private static final int LAYOUT_FRAGMENTINVITEEXTERNALUSER=39;
	private static final int LAYOUT_FRAGMENTINVITEMEMBERERRORDIALOG=40;
	private static final int LAYOUT_FRAGMENTINVITEMEMBERLAYOUT=41;
	private static final int LAYOUT_FRAGMENTINVITEMEMBERVIEWPAGER=42;
	/**
	 * Codes 43 and 44 belong to two distinct layouts, the plain and _v2 message detail views. They
	 * are not variants of one resource, so they get separate tags, separate cases and separate
	 * classes.
	 */
	private static final int LAYOUT_FRAGMENTMESSAGEDETAILVIEW=43;
	private static final int LAYOUT_FRAGMENTMESSAGEDETAILVIEWV2=44;
	private static final int LAYOUT_FRAGMENTREORDERCONTACTGROUP=45;
	private static final int LAYOUT_FRAGMENTREORDERREJECTMESSAGELIST=46;
	private static final int LAYOUT_FRAGMENTSEARCHAPPROVERV2=47;
	private static final int LAYOUT_FRAGMENTTOTALCREATEVIEWPAGER=48;
	private static final int LAYOUT_FRAGMENTWORKERLIST=49;
	/**
	 * Code 50 closes the first block: (50 - 1) / 50 = 0 in integer division, so this layout is
	 * built in createInitialGroupBinding.
	 */
	private static final int LAYOUT_FRAGMENTWORKSPACEINFORMATION=50;
	/**
	 * Code 51 opens the second block: (51 - 1) / 50 = 1 sends it to createFirstGroupBinding. Its
	 * case has to live in that method, or the lookup falls through to null.
	 */
	private static final int LAYOUT_FRAGMENTWORKSPACEORDERINGV2=51;
	private static final int LAYOUT_INTEGRATEDINPUTEDITTEXT=52;
	private static final int LAYOUT_ITEMADDCONTACTLAYOUT=53;
	private static final int LAYOUT_LAYOUTADDTASKVIEWITEM=54;
	private static final int LAYOUT_LAYOUTBRITYDETAILDISCLAIMERVIEW=55;
	private static final int LAYOUT_LAYOUTCHANNELCHATTOOLBAR=56;
	private static final int LAYOUT_LAYOUTCHANNELCHATLISTHEADERV2=57;
	private static final int LAYOUT_LAYOUTCHANNELINFOFRAGMENTTOOLBARV2=58;
	private static final int LAYOUT_LAYOUTCHANNELREADCOUNT=59;
	private static final int LAYOUT_LAYOUTCHATFRAGMENTCHATBOTHOMEBTN=60;
	private static final int LAYOUT_LAYOUTCHATPOLLCREATEV2=61;
	private static final int LAYOUT_LAYOUTCHATQUICKINPUTFOOTER=62;
	private static final int LAYOUT_LAYOUTCHATROOMINFOFRAGMENTV2=63;
	private static final int LAYOUT_LAYOUTCHATROOMINFOHEADERITEMV2=64;
	private static final int LAYOUT_LAYOUTCHATWORKSPACEQUICKREPLYMSGLIST=65;
	private static final int LAYOUT_LAYOUTCHATWORKSPACESELECTQUICKREPLYLIST=66;
	private static final int LAYOUT_LAYOUTCHATWORKSPACESETTING=67;
	private static final int LAYOUT_LAYOUTCOMMONTOOLBAR=68;
	private static final int LAYOUT_LAYOUTCONTACTPROFILEDETAILV2=69;
	private static final int LAYOUT_LAYOUTCONTACTPROFILESCHEDULEV2=70;
	private static final int LAYOUT_LAYOUTCONTACTSCHEDULEATTENDEEV2=71;
	private static final int LAYOUT_LAYOUTCONTACTSETTING=72;
	private static final int LAYOUT_LAYOUTDEPTTREELISTFRAGMENT=73;
	private static final int LAYOUT_LAYOUTDEPTTREEPROFILEFRAGMENT=74;
	private static final int LAYOUT_LAYOUTDEPTTREEPROFILEFUNCTIONICONS=75;
	private static final int LAYOUT_LAYOUTEMPTYSEARCH=76;
	/**
	 * Codes 77 and 78 are the plain and _v2 dialog toolbars. As separate resources with separate
	 * names, they are matched by separate tags and build separate classes.
	 */
	private static final int LAYOUT_LAYOUTFRAGMENTDIALOGTOOLBAR=77;
	private static final int LAYOUT_LAYOUTFRAGMENTDIALOGTOOLBARV2=78;
	private static final int LAYOUT_LAYOUTFUNCTIONICONS=79;
	private static final int LAYOUT_LAYOUTGALLERYFULLPREVIEW=80;
	private static final int LAYOUT_LAYOUTIMAGEPREVIEWLIST=81;
	private static final int LAYOUT_LAYOUTINVITEEXTERNALUSERAPPROVER=82;
	private static final int LAYOUT_LAYOUTINVITEEXTERNALUSERDATERANGE=83;
	private static final int LAYOUT_LAYOUTINVITEEXTERNALUSEREMAIL=84;
	private static final int LAYOUT_LAYOUTINVITEEXTERNALUSEREMAILPHONE=85;
	private static final int LAYOUT_LAYOUTINVITEMEMBERVIEW=86;
	private static final int LAYOUT_LAYOUTLIFECYCLEAGREEMENTDETAILWEBVIEW=87;
	private static final int LAYOUT_LAYOUTLIFECYCLEBRITYDISCLAIMERLIST=88;
	private static final int LAYOUT_LAYOUTLIFECYCLECHANGEPASSWORD=89;
	private static final int LAYOUT_LAYOUTLIFECYCLEREGISTERLOCKV2=90;
	private static final int LAYOUT_LAYOUTLIFECYCLESETTINGSSERVICEINFOV2=91;
	private static final int LAYOUT_LAYOUTMEMOLIST=92;
	private static final int LAYOUT_LAYOUTPOLLDETAILV2=93;
	private static final int LAYOUT_LAYOUTPOLLPARTICIPANTSV2=94;
	private static final int LAYOUT_LAYOUTPOSTASSIGNLEADER=95;
	private static final int LAYOUT_LAYOUTQUICKREPLYMESSAGEEMPTYVIEW=96;
	private static final int LAYOUT_LAYOUTQUICKREPLYSETTING=97;
	private static final int LAYOUT_LAYOUTREJECTMESSAGELISTTOOLBAR=98;
	private static final int LAYOUT_LAYOUTREMOVEMEMBERTOOLBAR=99;
	/**
	 * Code 100 closes the second block, since (100 - 1) / 50 = 1.
	 */
	private static final int LAYOUT_LAYOUTSAVEDMSGFOOTERV2=100;
	/**
	 * Code 101 opens the third block: (101 - 1) / 50 = 2 selects createSecondGroupBinding.
	 */
	private static final int LAYOUT_LAYOUTSCHEDULEATTENDEESTARTCHAT=101;
	private static final int LAYOUT_LAYOUTSELECTIONITEM1RIGHTARROW=102;
	private static final int LAYOUT_LAYOUTSELECTIONITEM2=103;
	private static final int LAYOUT_LAYOUTSELECTIONITEM2RIGHTARROW=104;
	private static final int LAYOUT_LAYOUTSELECTIONITEM2RIGHTTEXT=105;
	private static final int LAYOUT_LAYOUTSERVICEDESKV2=106;
	private static final int LAYOUT_LAYOUTSETTINGARROWSELECTIONNEW=107;
	private static final int LAYOUT_LAYOUTSETTINGARROWSELECTIONTITLEONLY=108;
	private static final int LAYOUT_LAYOUTSETTINGEMOTICONTEAMS=109;
	private static final int LAYOUT_LAYOUTSETTINGS2FEEDTYPE=110;
	private static final int LAYOUT_LAYOUTSETTINGS2TEXTSCHECKBOX=111;
	private static final int LAYOUT_LAYOUTSETTINGSTEXTSCHECKBOXRENEW=112;
	private static final int LAYOUT_LAYOUTSUBTASK=113;
	private static final int LAYOUT_LAYOUTTASKCOMPLETEVIEWITEM=114;
	private static final int LAYOUT_LAYOUTTASKHEADERVIEW=115;
	private static final int LAYOUT_LAYOUTTASKLISTVIEWITEM=116;
	private static final int LAYOUT_LAYOUTTASKVIEWITEM=117;
	private static final int LAYOUT_LAYOUTTEAMSMEMBERINFOITEMV2=118;
	private static final int LAYOUT_LAYOUTTESTCALLLOWEDEPTTREEAPI=119;
	private static final int LAYOUT_LAYOUTTODOCREATE=120;
	private static final int LAYOUT_LAYOUTTOTALSEARCHWORKSPACEFRAGMENT=121;
	private static final int LAYOUT_LAYOUTUPDATECHATPROFILE=122;
	private static final int LAYOUT_LAYOUTVIDEOPREVIEWLIST=123;
	private static final int LAYOUT_LAYOUTVIEWALLMENTIONMEV2=124;
	private static final int LAYOUT_LAYOUTVIEWALLMESSAGEFRAGMENT=125;
	private static final int LAYOUT_LAYOUTWALLPAPERGALLERYIMAGE=126;
	private static final int LAYOUT_LAYOUTWALLPAPERGALLERYIMAGEPREVIEW=127;
	private static final int LAYOUT_LAYOUTWORKSPACEINFORMATIONLISTITEM=128;
	private static final int LAYOUT_LAYOUTWORKSPACEREMOVEMEMBERROWITEM=129;
	private static final int LAYOUT_LOADMESSAGEPROGRESSLAYOUT=130;
	private static final int LAYOUT_LOADINGVIEWFRAGMENTLEVEL=131;
	private static final int LAYOUT_MEMOLISTHEADER=132;
	private static final int LAYOUT_MEMOLISTITEM=133;
	private static final int LAYOUT_PRESENCEIMAGEVIEW=134;
	private static final int LAYOUT_PREVIEWNEWMESSAGELAYOUT=135;
	private static final int LAYOUT_REORDERMESSAGELISTHEADER=136;
	private static final int LAYOUT_ROWVIEWAPPROVERLISTV2=137;
	private static final int LAYOUT_SEARCHFILELAYOUT=138;
	private static final int LAYOUT_SEARCHPOINTERLAYOUT=139;
	private static final int LAYOUT_SHIMMERVIEW=140;
	private static final int LAYOUT_SUBTASKFRAGMENTLAYOUT=141;
	/**
	 * Code 142 stays in the third block, like every code from 101 up: (142 - 1) / 50 = 2.
	 */
	private static final int LAYOUT_TASKDETAILVIEWLAYOUT=142;
	/**
	 * This one code covers a layout name that has two resource folders. Both copies share the
	 * single R.layout id and therefore this code, and only the tag tells them apart in the switch.
	 */
	private static final int LAYOUT_TASKFRAGMENTLAYOUT=143;
	private static final int LAYOUT_TASKTOOLBAR=144;
	/**
	 * Code 145 is the highest, and (145 - 1) / 50 = 2 keeps it in the third block. New codes up to
	 * 150 would still land there, while code 151 would give group 3, which getDataBinder's switch
	 * has no case for.
	 */
	private static final int LAYOUT_WORKSPACEINFOMEMBERREMOVEMEMBERV2=145;
	/**
	 * Maps each R.layout id to its local code. The capacity of 145 equals the number of put calls
	 * in the static block, so the array has room for every entry as it is filled. SparseIntArray
	 * keeps its keys sorted and finds them by binary search, so a lookup costs about eight
	 * comparisons for 145 keys. Every method in this class only reads the table after class
	 * initialization.
	 */
	public static final SparseIntArray layoutCodes=new SparseIntArray(145);
	static {
		// Keys are resource ids from the R class of com.lansabex.squaremessenger, so the table
		// follows that package's resources, not this class's own package. Each put pairs an id
		// with the constant of the same name. Pairing an id with the wrong constant would send its
		// views to another layout's tag check, which would then throw IllegalArgumentException.
		layoutCodes.put(R.layout.activity_actionbar_header,LAYOUT_ACTIVITYACTIONBARHEADER);
		layoutCodes.put(R.layout.activity_channel_v2,LAYOUT_ACTIVITYCHANNELV2);
		layoutCodes.put(R.layout.activity_reply_message_parent_collapsed,LAYOUT_ACTIVITYREPLYMESSAGEPARENTCOLLAPSED);
		layoutCodes.put(R.layout.add_task_fragment_layout,LAYOUT_ADDTASKFRAGMENTLAYOUT);
		layoutCodes.put(R.layout.all_day_schedule_view,LAYOUT_ALLDAYSCHEDULEVIEW);
		layoutCodes.put(R.layout.app_directory_webview,LAYOUT_APPDIRECTORYWEBVIEW);
		layoutCodes.put(R.layout.approver_empty_search,LAYOUT_APPROVEREMPTYSEARCH);
		layoutCodes.put(R.layout.bottom_multi_select_layout,LAYOUT_BOTTOMMULTISELECTLAYOUT);
		layoutCodes.put(R.layout.bottom_sheet_remove_workspace,LAYOUT_BOTTOMSHEETREMOVEWORKSPACE);
		layoutCodes.put(R.layout.channel_ext_header_info,LAYOUT_CHANNELEXTHEADERINFO);
		layoutCodes.put(R.layout.channel_member_list_layout,LAYOUT_CHANNELMEMBERLISTLAYOUT);
		layoutCodes.put(R.layout.channel_new_message_receive_container,LAYOUT_CHANNELNEWMESSAGERECEIVECONTAINER);
		layoutCodes.put(R.layout.channel_new_message_text,LAYOUT_CHANNELNEWMESSAGETEXT);
		layoutCodes.put(R.layout.channel_options_bottom_sheet,LAYOUT_CHANNELOPTIONSBOTTOMSHEET);
		layoutCodes.put(R.layout.channel_screen_typing_status,LAYOUT_CHANNELSCREENTYPINGSTATUS);
		layoutCodes.put(R.layout.channel_screen_v2,LAYOUT_CHANNELSCREENV2);
		// Entries may appear in any order; SparseIntArray sorts keys on insertion, so the order of
		// these calls affects only how much shifting happens while filling, not the result.
		layoutCodes.put(R.layout.chat_fragment,LAYOUT_CHATFRAGMENT);
		layoutCodes.put(R.layout.chat_fragment_toolbar,LAYOUT_CHATFRAGMENTTOOLBAR);
		layoutCodes.put(R.layout.chat_room_destruct_info_layout,LAYOUT_CHATROOMDESTRUCTINFOLAYOUT);
		layoutCodes.put(R.layout.chatroom_toolbar_timezone_layout,LAYOUT_CHATROOMTOOLBARTIMEZONELAYOUT);
		layoutCodes.put(R.layout.contact_profile_fragment,LAYOUT_CONTACTPROFILEFRAGMENT);
		layoutCodes.put(R.layout.contact_profile_timezone_layout,LAYOUT_CONTACTPROFILETIMEZONELAYOUT);
		layoutCodes.put(R.layout.contact_tab_order_header,LAYOUT_CONTACTTABORDERHEADER);
		layoutCodes.put(R.layout.custom_date_indicator_toast,LAYOUT_CUSTOMDATEINDICATORTOAST);
		layoutCodes.put(R.layout.custom_range_layout_v2,LAYOUT_CUSTOMRANGELAYOUTV2);
		layoutCodes.put(R.layout.date_picker,LAYOUT_DATEPICKER);
		layoutCodes.put(R.layout.edit_sub_task_layout,LAYOUT_EDITSUBTASKLAYOUT);
		layoutCodes.put(R.layout.favorite_tab_row,LAYOUT_FAVORITETABROW);
		layoutCodes.put(R.layout.fragment_add_task_due_date,LAYOUT_FRAGMENTADDTASKDUEDATE);
		layoutCodes.put(R.layout.fragment_app_bot_webview,LAYOUT_FRAGMENTAPPBOTWEBVIEW);
		layoutCodes.put(R.layout.fragment_assignor_worker_list,LAYOUT_FRAGMENTASSIGNORWORKERLIST);
		layoutCodes.put(R.layout.fragment_chat_room_member,LAYOUT_FRAGMENTCHATROOMMEMBER);
		layoutCodes.put(R.layout.fragment_create_external_workpace_approval,LAYOUT_FRAGMENTCREATEEXTERNALWORKPACEAPPROVAL);
		layoutCodes.put(R.layout.fragment_create_new_workspace_choose_profile_image_layout,LAYOUT_FRAGMENTCREATENEWWORKSPACECHOOSEPROFILEIMAGELAYOUT);
		layoutCodes.put(R.layout.fragment_create_select_new_workspace_type,LAYOUT_FRAGMENTCREATESELECTNEWWORKSPACETYPE);
		layoutCodes.put(R.layout.fragment_create_workspace,LAYOUT_FRAGMENTCREATEWORKSPACE);
		layoutCodes.put(R.layout.fragment_edit_profile,LAYOUT_FRAGMENTEDITPROFILE);
		layoutCodes.put(R.layout.fragment_external_phone_book_list,LAYOUT_FRAGMENTEXTERNALPHONEBOOKLIST);
		layoutCodes.put(R.layout.fragment_invite_external_user,LAYOUT_FRAGMENTINVITEEXTERNALUSER);
		layoutCodes.put(R.layout.fragment_invite_member_error_dialog,LAYOUT_FRAGMENTINVITEMEMBERERRORDIALOG);
		layoutCodes.put(R.layout.fragment_invite_member_layout,LAYOUT_FRAGMENTINVITEMEMBERLAYOUT);
		layoutCodes.put(R.layout.fragment_invite_member_view_pager,LAYOUT_FRAGMENTINVITEMEMBERVIEWPAGER);
		layoutCodes.put(R.layout.fragment_message_detail_view,LAYOUT_FRAGMENTMESSAGEDETAILVIEW);
		layoutCodes.put(R.layout.fragment_message_detail_view_v2,LAYOUT_FRAGMENTMESSAGEDETAILVIEWV2);
		layoutCodes.put(R.layout.fragment_reorder_contact_group,LAYOUT_FRAGMENTREORDERCONTACTGROUP);
		layoutCodes.put(R.layout.fragment_reorder_reject_message_list,LAYOUT_FRAGMENTREORDERREJECTMESSAGELIST);
		layoutCodes.put(R.layout.fragment_search_approver_v2,LAYOUT_FRAGMENTSEARCHAPPROVERV2);
		layoutCodes.put(R.layout.fragment_total_create_view_pager,LAYOUT_FRAGMENTTOTALCREATEVIEWPAGER);
		layoutCodes.put(R.layout.fragment_worker_list,LAYOUT_FRAGMENTWORKERLIST);
		layoutCodes.put(R.layout.fragment_workspace_information,LAYOUT_FRAGMENTWORKSPACEINFORMATION);
		layoutCodes.put(R.layout.fragment_workspace_ordering_v2,LAYOUT_FRAGMENTWORKSPACEORDERINGV2);
		layoutCodes.put(R.layout.integrated_input_edit_text,LAYOUT_INTEGRATEDINPUTEDITTEXT);
		layoutCodes.put(R.layout.item_add_contact_layout,LAYOUT_ITEMADDCONTACTLAYOUT);
		layoutCodes.put(R.layout.layout_add_task_view_item,LAYOUT_LAYOUTADDTASKVIEWITEM);
		layoutCodes.put(R.layout.layout_brity_detail_disclaimer_view,LAYOUT_LAYOUTBRITYDETAILDISCLAIMERVIEW);
		layoutCodes.put(R.layout.layout_channel_chat_toolbar,LAYOUT_LAYOUTCHANNELCHATTOOLBAR);
		layoutCodes.put(R.layout.layout_channel_chatlist_header_v2,LAYOUT_LAYOUTCHANNELCHATLISTHEADERV2);
		layoutCodes.put(R.layout.layout_channel_info_fragment_toolbar_v2,LAYOUT_LAYOUTCHANNELINFOFRAGMENTTOOLBARV2);
		layoutCodes.put(R.layout.layout_channel_read_count,LAYOUT_LAYOUTCHANNELREADCOUNT);
		layoutCodes.put(R.layout.layout_chat_fragment_chatbot_home_btn,LAYOUT_LAYOUTCHATFRAGMENTCHATBOTHOMEBTN);
		layoutCodes.put(R.layout.layout_chat_poll_create_v2,LAYOUT_LAYOUTCHATPOLLCREATEV2);
		layoutCodes.put(R.layout.layout_chat_quickinput_footer,LAYOUT_LAYOUTCHATQUICKINPUTFOOTER);
		layoutCodes.put(R.layout.layout_chat_room_info_fragment_v2,LAYOUT_LAYOUTCHATROOMINFOFRAGMENTV2);
		layoutCodes.put(R.layout.layout_chat_room_info_header_item_v2,LAYOUT_LAYOUTCHATROOMINFOHEADERITEMV2);
		layoutCodes.put(R.layout.layout_chat_workspace_quick_reply_msg_list,LAYOUT_LAYOUTCHATWORKSPACEQUICKREPLYMSGLIST);
		layoutCodes.put(R.layout.layout_chat_workspace_select_quick_reply_list,LAYOUT_LAYOUTCHATWORKSPACESELECTQUICKREPLYLIST);
		layoutCodes.put(R.layout.layout_chat_workspace_setting,LAYOUT_LAYOUTCHATWORKSPACESETTING);
		layoutCodes.put(R.layout.layout_common_toolbar,LAYOUT_LAYOUTCOMMONTOOLBAR);
		layoutCodes.put(R.layout.layout_contact_profile_detail_v2,LAYOUT_LAYOUTCONTACTPROFILEDETAILV2);
		layoutCodes.put(R.layout.layout_contact_profile_schedule_v2,LAYOUT_LAYOUTCONTACTPROFILESCHEDULEV2);
		layoutCodes.put(R.layout.layout_contact_schedule_attendeev2,LAYOUT_LAYOUTCONTACTSCHEDULEATTENDEEV2);
		layoutCodes.put(R.layout.layout_contact_setting,LAYOUT_LAYOUTCONTACTSETTING);
		layoutCodes.put(R.layout.layout_dept_tree_list_fragment,LAYOUT_LAYOUTDEPTTREELISTFRAGMENT);
		layoutCodes.put(R.layout.layout_dept_tree_profile_fragment,LAYOUT_LAYOUTDEPTTREEPROFILEFRAGMENT);
		layoutCodes.put(R.layout.layout_dept_tree_profile_function_icons,LAYOUT_LAYOUTDEPTTREEPROFILEFUNCTIONICONS);
		layoutCodes.put(R.layout.layout_empty_search,LAYOUT_LAYOUTEMPTYSEARCH);
		layoutCodes.put(R.layout.layout_fragment_dialog_toolbar,LAYOUT_LAYOUTFRAGMENTDIALOGTOOLBAR);
		layoutCodes.put(R.layout.layout_fragment_dialog_toolbar_v2,LAYOUT_LAYOUTFRAGMENTDIALOGTOOLBARV2);
		layoutCodes.put(R.layout.layout_function_icons,LAYOUT_LAYOUTFUNCTIONICONS);
		layoutCodes.put(R.layout.layout_gallery_full_preview,LAYOUT_LAYOUTGALLERYFULLPREVIEW);
		layoutCodes.put(R.layout.layout_image_preview_list,LAYOUT_LAYOUTIMAGEPREVIEWLIST);
		layoutCodes.put(R.layout.layout_invite_external_user_approver,LAYOUT_LAYOUTINVITEEXTERNALUSERAPPROVER);
		layoutCodes.put(R.layout.layout_invite_external_user_date_range,LAYOUT_LAYOUTINVITEEXTERNALUSERDATERANGE);
		layoutCodes.put(R.layout.layout_invite_external_user_email,LAYOUT_LAYOUTINVITEEXTERNALUSEREMAIL);
		layoutCodes.put(R.layout.layout_invite_external_user_email_phone,LAYOUT_LAYOUTINVITEEXTERNALUSEREMAILPHONE);
		layoutCodes.put(R.layout.layout_invite_member_view,LAYOUT_LAYOUTINVITEMEMBERVIEW);
		layoutCodes.put(R.layout.layout_lifecycle_agreement_detail_webview,LAYOUT_LAYOUTLIFECYCLEAGREEMENTDETAILWEBVIEW);
		layoutCodes.put(R.layout.layout_lifecycle_brity_disclaimer_list,LAYOUT_LAYOUTLIFECYCLEBRITYDISCLAIMERLIST);
		layoutCodes.put(R.layout.layout_lifecycle_change_password,LAYOUT_LAYOUTLIFECYCLECHANGEPASSWORD);
		layoutCodes.put(R.layout.layout_lifecycle_register_lock_v2,LAYOUT_LAYOUTLIFECYCLEREGISTERLOCKV2);
		layoutCodes.put(R.layout.layout_lifecycle_settings_service_info_v2,LAYOUT_LAYOUTLIFECYCLESETTINGSSERVICEINFOV2);
		layoutCodes.put(R.layout.layout_memo_list,LAYOUT_LAYOUTMEMOLIST);
		layoutCodes.put(R.layout.layout_poll_detail_v2,LAYOUT_LAYOUTPOLLDETAILV2);
		layoutCodes.put(R.layout.layout_poll_participants_v2,LAYOUT_LAYOUTPOLLPARTICIPANTSV2);
		layoutCodes.put(R.layout.layout_post_assign_leader,LAYOUT_LAYOUTPOSTASSIGNLEADER);
		layoutCodes.put(R.layout.layout_quick_reply_message_empty_view,LAYOUT_LAYOUTQUICKREPLYMESSAGEEMPTYVIEW);
		layoutCodes.put(R.layout.layout_quick_reply_setting,LAYOUT_LAYOUTQUICKREPLYSETTING);
		layoutCodes.put(R.layout.layout_reject_message_list_toolbar,LAYOUT_LAYOUTREJECTMESSAGELISTTOOLBAR);
		layoutCodes.put(R.layout.layout_remove_member_toolbar,LAYOUT_LAYOUTREMOVEMEMBERTOOLBAR);
		layoutCodes.put(R.layout.layout_saved_msg_footer_v2,LAYOUT_LAYOUTSAVEDMSGFOOTERV2);
		layoutCodes.put(R.layout.layout_schedule_attendee_start_chat,LAYOUT_LAYOUTSCHEDULEATTENDEESTARTCHAT);
		layoutCodes.put(R.layout.layout_selection_item_1_right_arrow,LAYOUT_LAYOUTSELECTIONITEM1RIGHTARROW);
		layoutCodes.put(R.layout.layout_selection_item_2,LAYOUT_LAYOUTSELECTIONITEM2);
		layoutCodes.put(R.layout.layout_selection_item_2_right_arrow,LAYOUT_LAYOUTSELECTIONITEM2RIGHTARROW);
		layoutCodes.put(R.layout.layout_selection_item_2_right_text,LAYOUT_LAYOUTSELECTIONITEM2RIGHTTEXT);
		layoutCodes.put(R.layout.layout_service_desk_v2,LAYOUT_LAYOUTSERVICEDESKV2);
		layoutCodes.put(R.layout.layout_setting_arrow_selection_new,LAYOUT_LAYOUTSETTINGARROWSELECTIONNEW);
		layoutCodes.put(R.layout.layout_setting_arrow_selection_title_only,LAYOUT_LAYOUTSETTINGARROWSELECTIONTITLEONLY);
		layoutCodes.put(R.layout.layout_setting_emoticon_teams,LAYOUT_LAYOUTSETTINGEMOTICONTEAMS);
		layoutCodes.put(R.layout.layout_settings_2_feed_type,LAYOUT_LAYOUTSETTINGS2FEEDTYPE);
		layoutCodes.put(R.layout.layout_settings_2_texts_checkbox,LAYOUT_LAYOUTSETTINGS2TEXTSCHECKBOX);
		layoutCodes.put(R.layout.layout_settings_texts_checkbox_renew,LAYOUT_LAYOUTSETTINGSTEXTSCHECKBOXRENEW);
		layoutCodes.put(R.layout.layout_sub_task,LAYOUT_LAYOUTSUBTASK);
		layoutCodes.put(R.layout.layout_task_complete_view_item,LAYOUT_LAYOUTTASKCOMPLETEVIEWITEM);
		layoutCodes.put(R.layout.layout_task_header_view,LAYOUT_LAYOUTTASKHEADERVIEW);
		layoutCodes.put(R.layout.layout_task_list_view_item,LAYOUT_LAYOUTTASKLISTVIEWITEM);
		layoutCodes.put(R.layout.layout_task_view_item,LAYOUT_LAYOUTTASKVIEWITEM);
		layoutCodes.put(R.layout.layout_teams_member_info_item_v2,LAYOUT_LAYOUTTEAMSMEMBERINFOITEMV2);
		layoutCodes.put(R.layout.layout_test_call_lowe_dept_tree_api,LAYOUT_LAYOUTTESTCALLLOWEDEPTTREEAPI);
		layoutCodes.put(R.layout.layout_todo_create,LAYOUT_LAYOUTTODOCREATE);
		layoutCodes.put(R.layout.layout_total_search_workspace_fragment,LAYOUT_LAYOUTTOTALSEARCHWORKSPACEFRAGMENT);
		layoutCodes.put(R.layout.layout_update_chat_profile,LAYOUT_LAYOUTUPDATECHATPROFILE);
		layoutCodes.put(R.layout.layout_video_preview_list,LAYOUT_LAYOUTVIDEOPREVIEWLIST);
		layoutCodes.put(R.layout.layout_view_all_mention_me_v2,LAYOUT_LAYOUTVIEWALLMENTIONMEV2);
		layoutCodes.put(R.layout.layout_view_all_message_fragment,LAYOUT_LAYOUTVIEWALLMESSAGEFRAGMENT);
		layoutCodes.put(R.layout.layout_wallpaper_gallery_image,LAYOUT_LAYOUTWALLPAPERGALLERYIMAGE);
		layoutCodes.put(R.layout.layout_wallpaper_gallery_image_preview,LAYOUT_LAYOUTWALLPAPERGALLERYIMAGEPREVIEW);
		layoutCodes.put(R.layout.layout_workspace_information_list_item,LAYOUT_LAYOUTWORKSPACEINFORMATIONLISTITEM);
		layoutCodes.put(R.layout.layout_workspace_remove_member_row_item,LAYOUT_LAYOUTWORKSPACEREMOVEMEMBERROWITEM);
		layoutCodes.put(R.layout.load_message_progress_layout,LAYOUT_LOADMESSAGEPROGRESSLAYOUT);
		layoutCodes.put(R.layout.loading_view_fragment_level,LAYOUT_LOADINGVIEWFRAGMENTLEVEL);
		layoutCodes.put(R.layout.memo_list_header,LAYOUT_MEMOLISTHEADER);
		// Each layout id appears in exactly one put call. A second put with an id already present
		// would replace its code, since SparseIntArray keeps one value per key.
		layoutCodes.put(R.layout.memo_list_item,LAYOUT_MEMOLISTITEM);
		layoutCodes.put(R.layout.presence_image_view,LAYOUT_PRESENCEIMAGEVIEW);
		layoutCodes.put(R.layout.preview_new_message_layout,LAYOUT_PREVIEWNEWMESSAGELAYOUT);
		layoutCodes.put(R.layout.reorder_message_list_header,LAYOUT_REORDERMESSAGELISTHEADER);
		layoutCodes.put(R.layout.row_view_approver_list_v2,LAYOUT_ROWVIEWAPPROVERLISTV2);
		layoutCodes.put(R.layout.search_file_layout,LAYOUT_SEARCHFILELAYOUT);
		layoutCodes.put(R.layout.search_pointer_layout,LAYOUT_SEARCHPOINTERLAYOUT);
		layoutCodes.put(R.layout.shimmer_view,LAYOUT_SHIMMERVIEW);
		layoutCodes.put(R.layout.sub_task_fragment_layout,LAYOUT_SUBTASKFRAGMENTLAYOUT);
		layoutCodes.put(R.layout.task_detail_view_layout,LAYOUT_TASKDETAILVIEWLAYOUT);
		layoutCodes.put(R.layout.task_fragment_layout,LAYOUT_TASKFRAGMENTLAYOUT);
		layoutCodes.put(R.layout.task_toolbar,LAYOUT_TASKTOOLBAR);
		// This is the last entry, code 145. After this block runs, the table holds the full map
		// that getDataBinder and getLayoutId rely on.
		layoutCodes.put(R.layout.workspaceinfo_member_removemember_v2,LAYOUT_WORKSPACEINFOMEMBERREMOVEMEMBERV2);
	}

	/**
	 * Returns the data binding library's base adapters mapper as this mapper's only dependency.
	 * Each call builds a new list, sized for that one entry, and a new mapper instance; nothing is
	 * cached, so callers that keep the list own it.
	 */
	@Override
  public List<DataBinderMapper> collectDependencies() {
			ArrayList<DataBinderMapper> subItems=new ArrayList<DataBinderMapper>(1);
			subItems.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
			return subItems;
		}
	/**
	 * Builds the binding for a single root view in three steps: translate the layout id to a local
	 * code, require the view to be tagged, then dispatch on the code's block of fifty. A null
	 * result means the layout id is not in layoutCodes. A tag that does not match the layout's
	 * expected string ends in an IllegalArgumentException from the group method, not in null.
	 */
	@Override
	public ViewDataBinding getDataBinder(final DataBindingComponent component,final View view,final int layoutId) {
		// An unknown id reads as 0. For example, a layout that has no put call in the static block
		// yields 0, and the method returns null without touching the view.
		int localizedLayoutId=layoutCodes.get(layoutId);
		if(localizedLayoutId>0) {
			// The view is used only after the id is known to be mapped. For an unmapped id even a
			// null view passes through to the null return, while for a mapped id a null view
			// throws NullPointerException on this call.
			final Object tag=view.getTag();
			// A missing tag is rejected here, before any group method is chosen. The group methods
			// also compare with equals called on string literals, which treats null as a plain
			// mismatch.
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			// Layouts are handled in groups of 50 ids per method
			int groupIndex=(localizedLayoutId - 1) / 50;
			// Worked numbers: code 1 gives 0 / 50 = 0, code 50 gives 49 / 50 = 0, code 51 gives 50
			// / 50 = 1, and code 145 gives 144 / 50 = 2. Every code in the table lies between 1
			// and 145, so only these three cases can be reached.
			switch(groupIndex) {
				case 0:
					// Codes 1 to 50.
					return createInitialGroupBinding(component, view, localizedLayoutId, tag);
				case 1:
					// Codes 51 to 100.
					return createFirstGroupBinding(component, view, localizedLayoutId, tag);
				case 2:
					// Codes 101 to 145.
					return createSecondGroupBinding(component, view, localizedLayoutId, tag);
			}
		}
		// Reached for an unmapped layout id, or for a mapped code whose group has no case in the
		// switch above.
		return null;
	}
	/**
	 * Lookup for layouts whose binding would span several root views. It always returns null: for
	 * a null or empty array, for an unmapped id, and for a mapped id whose first view is tagged.
	 * It throws only when the id is mapped and the first view has no tag.
	 */
	@Override
	public ViewDataBinding getDataBinder(final DataBindingComponent component,final View[] views,final int layoutId) {
		// None of these layouts binds from several root views; only the tag is checked.
		if(views != null && views.length != 0) {
			// As in the single-view method, 0 means the layout is not mapped here, and the views
			// are then not inspected at all.
			int localizedLayoutId=layoutCodes.get(layoutId);
			if(localizedLayoutId > 0) {
				// Only views[0] is read; tags of later elements are never checked. A null first
				// element throws NullPointerException here.
				final Object tag=views[0].getTag();
				// Throws the same RuntimeException text as the single-view lookup, so both paths
				// fail alike on an untagged root.
				if(tag == null) {
					throw new RuntimeException("view must have a tag");
				}
			}
		}
		// Every path that does not throw ends here.
		return null;
	}
	/**
	 * Handles codes 1 to 50. Each case accepts exactly one tag string, the layout name written as
	 * "layout/<name>_0". On a match it builds a new binding object from the given component and
	 * root view; any other tag throws IllegalArgumentException naming the layout and the tag
	 * received. The method is public and final, so it can be called directly, but only
	 * getDataBinder first checks that the code is mapped and that the tag is not null.
	 */
	public final ViewDataBinding createInitialGroupBinding(final DataBindingComponent component,final View view,final int localizedLayoutId,final Object tag) {
		// A code outside 1 to 50 matches no case and reaches the null return at the end of the
		// method.
		switch(localizedLayoutId) {
				case  LAYOUT_ACTIVITYACTIONBARHEADER: {
					// The expected string includes the resource folder name "layout". A tag that
					// names any other folder does not equal it and goes to the throw below instead
					// of being bound.
					if("layout/activity_actionbar_header_0".equals(tag)) {
						// Class names and layout names differ in many cases in this switch, as
						// here. The case label and tag, not the class name, show which binding a
						// layout gets, so read the switch to find the class to change for a
						// layout.
						return new DialogToolbarBinding(component, view);
					}
					// IllegalArgumentException is unchecked, so it goes straight back to whoever
					// asked for the binding. The message joins the tag by string concatenation,
					// which prints its toString(), or "null" if this method is called directly
					// with a null tag.
					throw new IllegalArgumentException("The tag for activity_actionbar_header is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYCHANNELV2: {
					if("layout/activity_channel_v2_0".equals(tag)) {
						// Each case has the same shape: one equals test, a return on success, a
						// throw otherwise. Because every block ends in return or throw, no case
						// can fall through into the next, and no break statements are needed.
						return new ActivityChannelV2Binding(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_channel_v2 is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYREPLYMESSAGEPARENTCOLLAPSED: {
					if("layout/activity_reply_message_parent_collapsed_0".equals(tag)) {
						// Each call builds a new object, so two views inflated from this layout
						// get two distinct binding instances that share no state through this
						// mapper.
						return new ExpandableItemBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for activity_reply_message_parent_collapsed is invalid. Received: " + tag);
				}
				case  LAYOUT_ADDTASKFRAGMENTLAYOUT: {
					if("layout/add_task_fragment_layout_0".equals(tag)) {
						return new AddTaskBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for add_task_fragment_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_ALLDAYSCHEDULEVIEW: {
					if("layout/all_day_schedule_view_0".equals(tag)) {
						return new ActivityBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for all_day_schedule_view is invalid. Received: " + tag);
				}
				case  LAYOUT_APPDIRECTORYWEBVIEW: {
					if("layout/app_directory_webview_0".equals(tag)) {
						return new WorkspaceFragmentBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for app_directory_webview is invalid. Received: " + tag);
				}
				case  LAYOUT_APPROVEREMPTYSEARCH: {
					if("layout/approver_empty_search_0".equals(tag)) {
						// This class is distinct from ChatEmptyViewBinding2, which code 100 builds
						// for layout_saved_msg_footer_v2. The two layouts do not share a binding
						// class.
						return new ChatEmptyViewBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for approver_empty_search is invalid. Received: " + tag);
				}
				case  LAYOUT_BOTTOMMULTISELECTLAYOUT: {
					if("layout/bottom_multi_select_layout_0".equals(tag)) {
						return new BottomMultiSelectLayoutBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for bottom_multi_select_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_BOTTOMSHEETREMOVEWORKSPACE: {
					if("layout/bottom_sheet_remove_workspace_0".equals(tag)) {
						return new ItemRemoveBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for bottom_sheet_remove_workspace is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELEXTHEADERINFO: {
					if("layout/channel_ext_header_info_0".equals(tag)) {
						return new ChannelExtHeaderInfoBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_ext_header_info is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELMEMBERLISTLAYOUT: {
					if("layout/channel_member_list_layout_0".equals(tag)) {
						return new ChannelMemberListBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_member_list_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELNEWMESSAGERECEIVECONTAINER: {
					if("layout/channel_new_message_receive_container_0".equals(tag)) {
						// Codes 12 and 13, the receive container and the message text, are bound
						// independently. Each needs its own tag on its own root.
						return new ReceiveNewMessageBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_new_message_receive_container is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELNEWMESSAGETEXT: {
					if("layout/channel_new_message_text_0".equals(tag)) {
						return new TextDataBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_new_message_text is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELOPTIONSBOTTOMSHEET: {
					if("layout/channel_options_bottom_sheet_0".equals(tag)) {
						return new ChannelOptionsBottomSheetBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_options_bottom_sheet is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELSCREENTYPINGSTATUS: {
					if("layout/channel_screen_typing_status_0".equals(tag)) {
						return new TypingStatusDataBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_screen_typing_status is invalid. Received: " + tag);
				}
				case  LAYOUT_CHANNELSCREENV2: {
					if("layout/channel_screen_v2_0".equals(tag)) {
						// The component argument is passed to the binding unchanged. This mapper
						// neither reads it nor checks it for null.
						return new ChannelChatScreenBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for channel_screen_v2 is invalid. Received: " + tag);
				}
				case  LAYOUT_CHATFRAGMENT: {
					if("layout/chat_fragment_0".equals(tag)) {
						// Builds the binding for the whole chat fragment layout. The toolbar
						// layout at code 18 has a separate entry, and this case never builds that
						// toolbar's binding.
						return new ChatroomFragmentBinding2(component, view);
					}
					throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + tag);
				}
				case  LAYOUT_CHATFRAGMENTTOOLBAR: {
					if("layout/chat_fragment_toolbar_0".equals(tag)) {
						return new ChatroomToolbarBinding2(component, view);
					}
					throw new IllegalArgumentException("The tag for chat_fragment_toolbar is invalid. Received: " + tag);
				}
				case  LAYOUT_CHATROOMDESTRUCTINFOLAYOUT: {
					if("layout/chat_room_destruct_info_layout_0".equals(tag)) {
						return new ChatroomDestructInfoBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for chat_room_destruct_info_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_CHATROOMTOOLBARTIMEZONELAYOUT: {
					if("layout/chatroom_toolbar_timezone_layout_0".equals(tag)) {
						return new GmtTimezoneToolbarBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for chatroom_toolbar_timezone_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_CONTACTPROFILEFRAGMENT: {
					if("layout/contact_profile_fragment_0".equals(tag)) {
						// Codes 21 and 22, the contact profile fragment and its timezone layout,
						// build unrelated classes. A change to one layout's binding leaves the
						// other's untouched here.
						return new ContactProfileBinding2(component, view);
					}
					throw new IllegalArgumentException("The tag for contact_profile_fragment is invalid. Received: " + tag);
				}
				case  LAYOUT_CONTACTPROFILETIMEZONELAYOUT: {
					if("layout/contact_profile_timezone_layout_0".equals(tag)) {
						return new TimezoneBindingImpl(component, view);
					}
					throw new IllegalArgumentException("The tag for contact_profile_timezone_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_CONTACTTABORDERHEADER: {
					if("layout/contact_tab_order_header_0".equals(tag)) {
						return new ContactSubtitleBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for contact_tab_order_header is invalid. Received: " + tag);
				}
				case  LAYOUT_CUSTOMDATEINDICATORTOAST: {
					if("layout/custom_date_indicator_toast_0".equals(tag)) {
						return new DateIndicatorBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for custom_date_indicator_toast is invalid. Received: " + tag);
				}
				case  LAYOUT_CUSTOMRANGELAYOUTV2: {
					if("layout/custom_range_layout_v2_0".equals(tag)) {
						return new CustomRangeLayoutV2Binding(component, view);
					}
					throw new IllegalArgumentException("The tag for custom_range_layout_v2 is invalid. Received: " + tag);
				}
				case  LAYOUT_DATEPICKER: {
					if("layout/date_picker_0".equals(tag)) {
						// Codes 26 and 25, the date picker and the custom range layout, are
						// separate entries that produce different classes.
						return new DatePickerBinding2(component, view);
					}
					throw new IllegalArgumentException("The tag for date_picker is invalid. Received: " + tag);
				}
				case  LAYOUT_EDITSUBTASKLAYOUT: {
					if("layout/edit_sub_task_layout_0".equals(tag)) {
						return new AlertLimitBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for edit_sub_task_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_FAVORITETABROW: {
					if("layout/favorite_tab_row_0".equals(tag)) {
						return new BoxLayoutBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for favorite_tab_row is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTADDTASKDUEDATE: {
					if("layout/fragment_add_task_due_date_0".equals(tag)) {
						return new DueDateBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_add_task_due_date is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTAPPBOTWEBVIEW: {
					if("layout/fragment_app_bot_webview_0".equals(tag)) {
						return new ActivityWebViewBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_app_bot_webview is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTASSIGNORWORKERLIST: {
					if("layout/fragment_assignor_worker_list_0".equals(tag)) {
						return new ShareSelectBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_assignor_worker_list is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTCHATROOMMEMBER: {
					if("layout/fragment_chat_room_member_0".equals(tag)) {
						return new ChatMembersBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_chat_room_member is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTCREATEEXTERNALWORKPACEAPPROVAL: {
					if("layout/fragment_create_external_workpace_approval_0".equals(tag)) {
						// Codes 33 to 36 are four workspace-creation layouts. Each builds its own
						// class, and all four stay in this first block because 36 is well below
						// 50.
						return new ApproveWorkspaceDialogBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_create_external_workpace_approval is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTCREATENEWWORKSPACECHOOSEPROFILEIMAGELAYOUT: {
					if("layout/fragment_create_new_workspace_choose_profile_image_layout_0".equals(tag)) {
						return new DataBindingDialogBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_create_new_workspace_choose_profile_image_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTCREATESELECTNEWWORKSPACETYPE: {
					if("layout/fragment_create_select_new_workspace_type_0".equals(tag)) {
						return new WorkspaceInfoDialogBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_create_select_new_workspace_type is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTCREATEWORKSPACE: {
					if("layout/fragment_create_workspace_0".equals(tag)) {
						return new WorkspaceNameDialogBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_create_workspace is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTEDITPROFILE: {
					if("layout/fragment_edit_profile_0".equals(tag)) {
						return new FragmentEditProfileBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_edit_profile is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTEXTERNALPHONEBOOKLIST: {
					if("layout/fragment_external_phone_book_list_0".equals(tag)) {
						return new PhoneBookDialogBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_external_phone_book_list is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTINVITEEXTERNALUSER: {
					if("layout/fragment_invite_external_user_0".equals(tag)) {
						return new InviteExternalUserPolicyBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_invite_external_user is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTINVITEMEMBERERRORDIALOG: {
					if("layout/fragment_invite_member_error_dialog_0".equals(tag)) {
						// Codes 40, 41 and 42 are three invite-member layouts with three different
						// classes. Code 86 builds yet another class, InviteMemberBinding2, for
						// layout_invite_member_view.
						return new ReorderMemberBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_invite_member_error_dialog is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTINVITEMEMBERLAYOUT: {
					if("layout/fragment_invite_member_layout_0".equals(tag)) {
						return new FragmentInviteMemberBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_invite_member_layout is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTINVITEMEMBERVIEWPAGER: {
					if("layout/fragment_invite_member_view_pager_0".equals(tag)) {
						return new InviteMemberBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_invite_member_view_pager is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTMESSAGEDETAILVIEW: {
					if("layout/fragment_message_detail_view_0".equals(tag)) {
						// The plain message detail layout builds ReplyMessageActivityBinding,
						// while its _v2 counterpart below builds ReplyMessageActivityBinding2. A
						// view tagged for one never yields the other.
						return new ReplyMessageActivityBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_message_detail_view is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTMESSAGEDETAILVIEWV2: {
					if("layout/fragment_message_detail_view_v2_0".equals(tag)) {
						return new ReplyMessageActivityBinding2(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_message_detail_view_v2 is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTREORDERCONTACTGROUP: {
					if("layout/fragment_reorder_contact_group_0".equals(tag)) {
						return new DrawerListDialogBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_reorder_contact_group is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTREORDERREJECTMESSAGELIST: {
					if("layout/fragment_reorder_reject_message_list_0".equals(tag)) {
						// Codes 45 and 46, the two reorder fragments, build different drawer-list
						// classes. Swapping their tags would bind each view to the other layout's
						// class.
						return new DrawerListBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_reorder_reject_message_list is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTSEARCHAPPROVERV2: {
					if("layout/fragment_search_approver_v2_0".equals(tag)) {
						return new SearchMemberListBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_search_approver_v2 is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTTOTALCREATEVIEWPAGER: {
					if("layout/fragment_total_create_view_pager_0".equals(tag)) {
						return new TotalCreateBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_total_create_view_pager is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTWORKERLIST: {
					if("layout/fragment_worker_list_0".equals(tag)) {
						return new ToolbarWorkerBinding(component, view);
					}
					throw new IllegalArgumentException("The tag for fragment_worker_list is invalid. Received: " + tag);
				}
				case  LAYOUT_FRAGMENTWORKSPACEINFORMATION: {
					if("layout/fragment_workspace_information_0".equals(tag)) {
						// Code 50 is the last case this method holds.
						return new FragmentWorkspaceDetailsBinding(component, view);
					}
					// Last case of this method. The next code, 51, is handled in
					// createFirstGroupBinding.
					throw new IllegalArgumentException("The tag for fragment_workspace_information is invalid. Received: " + tag);
				}
		}
		// Reached only when the code is not in 1 to 50, for example when this method is called
		// directly with code 51.
		return null;
	}
	/**
	 * Handles codes 51 to 100 under the same one-tag-per-case rule as createInitialGroupBinding.
	 * It builds a new binding on a match, throws IllegalArgumentException on a wrong tag, and
	 * returns null for a code with no case.
	 */
	public final ViewDataBinding createFirstGroupBinding(final DataBindingComponent component,final View view,final int localizedLayoutId,final Object tag) {
		// getDataBinder sends only codes 51 to 100 here; any other code reaches the null return
		// below.
		switch(localizedLayoutId) {
			case  LAYOUT_FRAGMENTWORKSPACEORDERINGV2: {
																														if("layout/fragment_workspace_ordering_v2_0".equals(tag)) {
																															// Code 51, the lowest code that getDataBinder sends
																															// to this method.
																															return new OrderListBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for fragment_workspace_ordering_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_INTEGRATEDINPUTEDITTEXT: {
																														if("layout/integrated_input_edit_text_0".equals(tag)) {
																															// The class suffix 3 is part of the class name as it
																															// stands; this case ties it to
																															// integrated_input_edit_text only.
																															return new ChatInputBinding3(component, view);
			}
			throw new IllegalArgumentException("The tag for integrated_input_edit_text is invalid. Received: " + tag);
		}
			case  LAYOUT_ITEMADDCONTACTLAYOUT: {
																														if("layout/item_add_contact_layout_0".equals(tag)) {
																															return new ContactNumberInputBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for item_add_contact_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTADDTASKVIEWITEM: {
																														if("layout/layout_add_task_view_item_0".equals(tag)) {
																															return new LayoutAddTaskViewItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_add_task_view_item is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTBRITYDETAILDISCLAIMERVIEW: {
																														if("layout/layout_brity_detail_disclaimer_view_0".equals(tag)) {
																															return new LayoutBrityDetailDisclaimerViewBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_brity_detail_disclaimer_view is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHANNELCHATTOOLBAR: {
																														if("layout/layout_channel_chat_toolbar_0".equals(tag)) {
																															return new ChannelHeaderBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_channel_chat_toolbar is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHANNELCHATLISTHEADERV2: {
																														if("layout/layout_channel_chatlist_header_v2_0".equals(tag)) {
																															// Code 57, the channel chat-list header, builds
																															// WorkspaceInfoBinding. Code 128 builds a different
																															// class for the workspace information list item, so
																															// the two are not interchangeable.
																															return new WorkspaceInfoBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_channel_chatlist_header_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHANNELINFOFRAGMENTTOOLBARV2: {
																														if("layout/layout_channel_info_fragment_toolbar_v2_0".equals(tag)) {
																															return new ChannelInfoBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_channel_info_fragment_toolbar_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHANNELREADCOUNT: {
																														if("layout/layout_channel_read_count_0".equals(tag)) {
																															return new LayoutChannelReadCountBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_channel_read_count is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATFRAGMENTCHATBOTHOMEBTN: {
																														if("layout/layout_chat_fragment_chatbot_home_btn_0".equals(tag)) {
																															return new SavedMessageItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_fragment_chatbot_home_btn is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATPOLLCREATEV2: {
																														if("layout/layout_chat_poll_create_v2_0".equals(tag)) {
																															return new PollCreateBindingImpl(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_poll_create_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATQUICKINPUTFOOTER: {
																														if("layout/layout_chat_quickinput_footer_0".equals(tag)) {
																															return new ChatroomQuickInputBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_quickinput_footer is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATROOMINFOFRAGMENTV2: {
																														if("layout/layout_chat_room_info_fragment_v2_0".equals(tag)) {
																															// Code 63 builds ChatRoomInfoBinding. Code 74 builds
																															// ChatRoomInfoBindingImpl, a different class, for
																															// layout_dept_tree_profile_fragment, so a change
																															// meant for one layout's binding has to go to the
																															// class its own case names.
																															return new ChatRoomInfoBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_room_info_fragment_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATROOMINFOHEADERITEMV2: {
																														if("layout/layout_chat_room_info_header_item_v2_0".equals(tag)) {
																															return new ChatSectionListBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_room_info_header_item_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATWORKSPACEQUICKREPLYMSGLIST: {
																														if("layout/layout_chat_workspace_quick_reply_msg_list_0".equals(tag)) {
																															return new QuickReplyMenuBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_workspace_quick_reply_msg_list is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATWORKSPACESELECTQUICKREPLYLIST: {
																														if("layout/layout_chat_workspace_select_quick_reply_list_0".equals(tag)) {
																															return new QuickReplyBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_workspace_select_quick_reply_list is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCHATWORKSPACESETTING: {
																														if("layout/layout_chat_workspace_setting_0".equals(tag)) {
																															return new LayoutChatWorkspaceSettingBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_chat_workspace_setting is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCOMMONTOOLBAR: {
																														if("layout/layout_common_toolbar_0".equals(tag)) {
																															return new LayoutCommonToolbarBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_common_toolbar is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCONTACTPROFILEDETAILV2: {
																														if("layout/layout_contact_profile_detail_v2_0".equals(tag)) {
																															return new ContactDetailBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_contact_profile_detail_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCONTACTPROFILESCHEDULEV2: {
																														if("layout/layout_contact_profile_schedule_v2_0".equals(tag)) {
																															return new LayoutContactProfileScheduleV2Binding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_contact_profile_schedule_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCONTACTSCHEDULEATTENDEEV2: {
																														if("layout/layout_contact_schedule_attendeev2_0".equals(tag)) {
																															return new ScheduleAttendeeBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_contact_schedule_attendeev2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTCONTACTSETTING: {
																														if("layout/layout_contact_setting_0".equals(tag)) {
																															return new ContactsSettingsBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_contact_setting is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTDEPTTREELISTFRAGMENT: {
																														if("layout/layout_dept_tree_list_fragment_0".equals(tag)) {
																															return new OrgChartDepartmentBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_dept_tree_list_fragment is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTDEPTTREEPROFILEFRAGMENT: {
																														if("layout/layout_dept_tree_profile_fragment_0".equals(tag)) {
																															// Code 74 builds ChatRoomInfoBindingImpl, which
																															// differs from the ChatRoomInfoBinding that code 63
																															// builds.
																															return new ChatRoomInfoBindingImpl(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_dept_tree_profile_fragment is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTDEPTTREEPROFILEFUNCTIONICONS: {
																														if("layout/layout_dept_tree_profile_function_icons_0".equals(tag)) {
																															// Codes 75 and 79, two function-icon layouts, build
																															// ChatIconLayoutBinding and ChatIconsBinding
																															// respectively, each reached only through its own
																															// tag.
																															return new ChatIconLayoutBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_dept_tree_profile_function_icons is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTEMPTYSEARCH: {
																														if("layout/layout_empty_search_0".equals(tag)) {
																															return new EmptySearchBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_empty_search is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTFRAGMENTDIALOGTOOLBAR: {
																														// Code 77 builds LayoutFragmentDialogToolbarBinding,
																														// and code 78 below builds
																														// DialogFragmentHeaderBinding for the _v2 toolbar.
																														if("layout/layout_fragment_dialog_toolbar_0".equals(tag)) {
																															return new LayoutFragmentDialogToolbarBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_fragment_dialog_toolbar is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTFRAGMENTDIALOGTOOLBARV2: {
																														if("layout/layout_fragment_dialog_toolbar_v2_0".equals(tag)) {
																															return new DialogFragmentHeaderBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_fragment_dialog_toolbar_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTFUNCTIONICONS: {
																														if("layout/layout_function_icons_0".equals(tag)) {
																															return new ChatIconsBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_function_icons is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTGALLERYFULLPREVIEW: {
																														if("layout/layout_gallery_full_preview_0".equals(tag)) {
																															return new DeptTreeToolbarBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_gallery_full_preview is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTIMAGEPREVIEWLIST: {
																														if("layout/layout_image_preview_list_0".equals(tag)) {
																															return new GalleryPreviewBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_image_preview_list is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTINVITEEXTERNALUSERAPPROVER: {
																														if("layout/layout_invite_external_user_approver_0".equals(tag)) {
																															return new LayoutInviteExternalUserApproverBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_invite_external_user_approver is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTINVITEEXTERNALUSERDATERANGE: {
																														if("layout/layout_invite_external_user_date_range_0".equals(tag)) {
																															// The date-range layout at code 83 builds
																															// PeriodBindingImpl. Like every case, it needs the
																															// exact plain-folder tag.
																															return new PeriodBindingImpl(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_invite_external_user_date_range is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTINVITEEXTERNALUSEREMAIL: {
																														if("layout/layout_invite_external_user_email_0".equals(tag)) {
																															return new InviteExternalUserEmailBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_invite_external_user_email is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTINVITEEXTERNALUSEREMAILPHONE: {
																														if("layout/layout_invite_external_user_email_phone_0".equals(tag)) {
																															return new InviteExternalUserEmailPhoneBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_invite_external_user_email_phone is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTINVITEMEMBERVIEW: {
																														if("layout/layout_invite_member_view_0".equals(tag)) {
																															// Code 86 builds InviteMemberBinding2, which is
																															// separate from the InviteMemberBinding built for
																															// code 42 in the first group.
																															return new InviteMemberBinding2(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_invite_member_view is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTLIFECYCLEAGREEMENTDETAILWEBVIEW: {
																														if("layout/layout_lifecycle_agreement_detail_webview_0".equals(tag)) {
																															return new AgreementDetailBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_lifecycle_agreement_detail_webview is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTLIFECYCLEBRITYDISCLAIMERLIST: {
																														if("layout/layout_lifecycle_brity_disclaimer_list_0".equals(tag)) {
																															return new DisclaimerActivityBinding2(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_lifecycle_brity_disclaimer_list is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTLIFECYCLECHANGEPASSWORD: {
																														if("layout/layout_lifecycle_change_password_0".equals(tag)) {
																															return new ChangePasswordBindingImpl(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_lifecycle_change_password is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTLIFECYCLEREGISTERLOCKV2: {
																														if("layout/layout_lifecycle_register_lock_v2_0".equals(tag)) {
																															return new RegisterLockBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_lifecycle_register_lock_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTLIFECYCLESETTINGSSERVICEINFOV2: {
																														if("layout/layout_lifecycle_settings_service_info_v2_0".equals(tag)) {
																															return new AboutBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_lifecycle_settings_service_info_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTMEMOLIST: {
																														if("layout/layout_memo_list_0".equals(tag)) {
																															// Code 92, the memo list screen, builds
																															// MemoListBinding. The memo list header and item,
																															// codes 132 and 133, build other classes in the
																															// third group.
																															return new MemoListBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_memo_list is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTPOLLDETAILV2: {
																														if("layout/layout_poll_detail_v2_0".equals(tag)) {
																															// Codes 93 and 94, the poll detail and participants
																															// layouts, build two separate classes.
																															return new PollDetailBindingImpl(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_poll_detail_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTPOLLPARTICIPANTSV2: {
																														if("layout/layout_poll_participants_v2_0".equals(tag)) {
																															return new PollParticipantsBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_poll_participants_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTPOSTASSIGNLEADER: {
																														if("layout/layout_post_assign_leader_0".equals(tag)) {
																															return new RemoveMemberRowBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_post_assign_leader is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTQUICKREPLYMESSAGEEMPTYVIEW: {
																														if("layout/layout_quick_reply_message_empty_view_0".equals(tag)) {
																															return new AddMessageBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_quick_reply_message_empty_view is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTQUICKREPLYSETTING: {
																														if("layout/layout_quick_reply_setting_0".equals(tag)) {
																															return new QuickReplySettingBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_quick_reply_setting is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTREJECTMESSAGELISTTOOLBAR: {
																														if("layout/layout_reject_message_list_toolbar_0".equals(tag)) {
																															// Codes 98 and 99, two toolbar layouts, build
																															// ToolbarBinding and DialogHeaderBinding, each only
																															// for its own tag.
																															return new ToolbarBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_reject_message_list_toolbar is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTREMOVEMEMBERTOOLBAR: {
																														if("layout/layout_remove_member_toolbar_0".equals(tag)) {
																															return new DialogHeaderBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_remove_member_toolbar is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSAVEDMSGFOOTERV2: {
																														if("layout/layout_saved_msg_footer_v2_0".equals(tag)) {
																															// Code 100, the last case this method holds; code
																															// 101 belongs to createSecondGroupBinding.
																															return new ChatEmptyViewBinding2(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_saved_msg_footer_v2 is invalid. Received: " + tag);
		}
		}
		// Returned when the code has no case in this method.
		return null;
	}
	/**
	 * Handles codes 101 to 145, the last block. It keeps the one-tag-per-case rule everywhere
	 * except task_fragment_layout, the only case in the class that accepts two tags and builds one
	 * of two classes depending on which tag arrives.
	 */
	public final ViewDataBinding createSecondGroupBinding(final DataBindingComponent component,final View view,final int localizedLayoutId,final Object tag) {
		// A code outside 101 to 145 matches nothing and reaches the null return at the end.
		switch(localizedLayoutId) {
			case  LAYOUT_LAYOUTSCHEDULEATTENDEESTARTCHAT: {
																														if("layout/layout_schedule_attendee_start_chat_0".equals(tag)) {
																															// Code 101, first of this block.
																															return new LayoutScheduleAttendeeStartChatBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_schedule_attendee_start_chat is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSELECTIONITEM1RIGHTARROW: {
																														if("layout/layout_selection_item_1_right_arrow_0".equals(tag)) {
																															// Codes 102 to 105 are four selection-item layouts,
																															// each with its own class. The _2 layouts are not
																															// folder variants of one resource, so each needs its
																															// own exact tag.
																															return new SelectionItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_selection_item_1_right_arrow is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSELECTIONITEM2: {
																														if("layout/layout_selection_item_2_0".equals(tag)) {
																															return new SettingItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_selection_item_2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSELECTIONITEM2RIGHTARROW: {
																														if("layout/layout_selection_item_2_right_arrow_0".equals(tag)) {
																															return new LayoutSelectionItem2RightArrowBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_selection_item_2_right_arrow is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSELECTIONITEM2RIGHTTEXT: {
																														if("layout/layout_selection_item_2_right_text_0".equals(tag)) {
																															return new LayoutSelectionItem2RightTextBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_selection_item_2_right_text is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSERVICEDESKV2: {
																														if("layout/layout_service_desk_v2_0".equals(tag)) {
																															return new ServiceDeskSettingsBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_service_desk_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSETTINGARROWSELECTIONNEW: {
																														if("layout/layout_setting_arrow_selection_new_0".equals(tag)) {
																															return new ProfileSummaryItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_setting_arrow_selection_new is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSETTINGARROWSELECTIONTITLEONLY: {
																														if("layout/layout_setting_arrow_selection_title_only_0".equals(tag)) {
																															return new MoveItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_setting_arrow_selection_title_only is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSETTINGEMOTICONTEAMS: {
																														if("layout/layout_setting_emoticon_teams_0".equals(tag)) {
																															// Code 109 builds DragSortListBinding for the
																															// emoticon settings layout. The class is chosen by
																															// this case alone, whatever its name suggests.
																															return new DragSortListBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_setting_emoticon_teams is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSETTINGS2FEEDTYPE: {
																														if("layout/layout_settings_2_feed_type_0".equals(tag)) {
																															return new LayoutSettings2FeedTypeBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_settings_2_feed_type is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSETTINGS2TEXTSCHECKBOX: {
																														if("layout/layout_settings_2_texts_checkbox_0".equals(tag)) {
																															// Codes 111 and 112, the two checkbox settings
																															// layouts, build CheckboxItemBinding and
																															// CheckboxItemRenewBinding respectively.
																															return new CheckboxItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_settings_2_texts_checkbox is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSETTINGSTEXTSCHECKBOXRENEW: {
																														if("layout/layout_settings_texts_checkbox_renew_0".equals(tag)) {
																															return new CheckboxItemRenewBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_settings_texts_checkbox_renew is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTSUBTASK: {
																														if("layout/layout_sub_task_0".equals(tag)) {
																															return new LayoutSubTaskBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_sub_task is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTASKCOMPLETEVIEWITEM: {
																														if("layout/layout_task_complete_view_item_0".equals(tag)) {
																															return new LayoutTaskCompleteViewItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_task_complete_view_item is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTASKHEADERVIEW: {
																														if("layout/layout_task_header_view_0".equals(tag)) {
																															return new WorkspaceTitleBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_task_header_view is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTASKLISTVIEWITEM: {
																														if("layout/layout_task_list_view_item_0".equals(tag)) {
																															// Codes 116 and 117, the task list item and task
																															// view item, build TaskItemBinding and
																															// TaskItemBinding2. The layouts are distinct
																															// resources, each checked against its own tag.
																															return new TaskItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_task_list_view_item is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTASKVIEWITEM: {
																														if("layout/layout_task_view_item_0".equals(tag)) {
																															return new TaskItemBinding2(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_task_view_item is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTEAMSMEMBERINFOITEMV2: {
																														if("layout/layout_teams_member_info_item_v2_0".equals(tag)) {
																															return new ChatMemberItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_teams_member_info_item_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTESTCALLLOWEDEPTTREEAPI: {
																														if("layout/layout_test_call_lowe_dept_tree_api_0".equals(tag)) {
																															return new SettingsDeptTreeBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_test_call_lowe_dept_tree_api is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTODOCREATE: {
																														if("layout/layout_todo_create_0".equals(tag)) {
																															return new TodoDetailBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_todo_create is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTTOTALSEARCHWORKSPACEFRAGMENT: {
																														if("layout/layout_total_search_workspace_fragment_0".equals(tag)) {
																															return new AdvancedSearchBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_total_search_workspace_fragment is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTUPDATECHATPROFILE: {
																														if("layout/layout_update_chat_profile_0".equals(tag)) {
																															return new LayoutUpdateChatProfileBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_update_chat_profile is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTVIDEOPREVIEWLIST: {
																														if("layout/layout_video_preview_list_0".equals(tag)) {
																															return new WorkspaceBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_video_preview_list is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTVIEWALLMENTIONMEV2: {
																														if("layout/layout_view_all_mention_me_v2_0".equals(tag)) {
																															return new MentionAllBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_view_all_mention_me_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTVIEWALLMESSAGEFRAGMENT: {
																														if("layout/layout_view_all_message_fragment_0".equals(tag)) {
																															return new MessageDialogBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_view_all_message_fragment is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTWALLPAPERGALLERYIMAGE: {
																														if("layout/layout_wallpaper_gallery_image_0".equals(tag)) {
																															return new GalleryFragmentBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_wallpaper_gallery_image is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTWALLPAPERGALLERYIMAGEPREVIEW: {
																														if("layout/layout_wallpaper_gallery_image_preview_0".equals(tag)) {
																															return new WallpaperFragmentBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_wallpaper_gallery_image_preview is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTWORKSPACEINFORMATIONLISTITEM: {
																														if("layout/layout_workspace_information_list_item_0".equals(tag)) {
																															return new QuestionAnswerBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_workspace_information_list_item is invalid. Received: " + tag);
		}
			case  LAYOUT_LAYOUTWORKSPACEREMOVEMEMBERROWITEM: {
																														if("layout/layout_workspace_remove_member_row_item_0".equals(tag)) {
																															return new MemberItemBinding2(component, view);
			}
			throw new IllegalArgumentException("The tag for layout_workspace_remove_member_row_item is invalid. Received: " + tag);
		}
			case  LAYOUT_LOADMESSAGEPROGRESSLAYOUT: {
																														if("layout/load_message_progress_layout_0".equals(tag)) {
																															// Codes 130 and 131, the message progress and
																															// fragment loading views, build separate loading
																															// classes.
																															return new LoadMoreProgressBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for load_message_progress_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_LOADINGVIEWFRAGMENTLEVEL: {
																														if("layout/loading_view_fragment_level_0".equals(tag)) {
																															return new CustomLoadingBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for loading_view_fragment_level is invalid. Received: " + tag);
		}
			case  LAYOUT_MEMOLISTHEADER: {
																														if("layout/memo_list_header_0".equals(tag)) {
																															// Code 132, the memo list header, builds
																															// MemoBindingImpl, and code 133, the memo list item,
																															// builds NotificationItemBinding.
																															return new MemoBindingImpl(component, view);
			}
			throw new IllegalArgumentException("The tag for memo_list_header is invalid. Received: " + tag);
		}
			case  LAYOUT_MEMOLISTITEM: {
																														if("layout/memo_list_item_0".equals(tag)) {
																															return new NotificationItemBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for memo_list_item is invalid. Received: " + tag);
		}
			case  LAYOUT_PRESENCEIMAGEVIEW: {
																														if("layout/presence_image_view_0".equals(tag)) {
																															// The presence image layout at code 134 builds
																															// PresenceImageViewBinding2. Any tag other than the
																															// plain-folder string throws.
																															return new PresenceImageViewBinding2(component, view);
			}
			throw new IllegalArgumentException("The tag for presence_image_view is invalid. Received: " + tag);
		}
			case  LAYOUT_PREVIEWNEWMESSAGELAYOUT: {
																														if("layout/preview_new_message_layout_0".equals(tag)) {
																															return new PreviewProfileBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for preview_new_message_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_REORDERMESSAGELISTHEADER: {
																														if("layout/reorder_message_list_header_0".equals(tag)) {
																															return new ListItemRejectedBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for reorder_message_list_header is invalid. Received: " + tag);
		}
			case  LAYOUT_ROWVIEWAPPROVERLISTV2: {
																														if("layout/row_view_approver_list_v2_0".equals(tag)) {
																															return new RowViewApproverListV2Binding(component, view);
			}
			throw new IllegalArgumentException("The tag for row_view_approver_list_v2 is invalid. Received: " + tag);
		}
			case  LAYOUT_SEARCHFILELAYOUT: {
																														if("layout/search_file_layout_0".equals(tag)) {
																															return new FileSearchBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for search_file_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_SEARCHPOINTERLAYOUT: {
																														if("layout/search_pointer_layout_0".equals(tag)) {
																															return new ChatroomBottomSearchPointerBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for search_pointer_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_SHIMMERVIEW: {
																														if("layout/shimmer_view_0".equals(tag)) {
																															// Code 140, the shimmer placeholder view, gets its
																															// own binding class, checked against its tag like
																															// every other layout.
																															return new ShimmerLayoutBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for shimmer_view is invalid. Received: " + tag);
		}
			case  LAYOUT_SUBTASKFRAGMENTLAYOUT: {
																														if("layout/sub_task_fragment_layout_0".equals(tag)) {
																															// Codes 141 and 142, the sub-task fragment and task
																															// detail view, build SavedTaskBinding and
																															// TaskDetailBinding respectively.
																															return new SavedTaskBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for sub_task_fragment_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_TASKDETAILVIEWLAYOUT: {
																														if("layout/task_detail_view_layout_0".equals(tag)) {
																															return new TaskDetailBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for task_detail_view_layout is invalid. Received: " + tag);
		}
			// task_fragment_layout exists in two folders, plain layout and layout-v23. Android
			// resource selection inflates the layout-v23 copy on API level 23 and above, so the
			// tag, and with it the binding class, depends on the device. The v23 copy yields
			// TaskListBinding and the plain copy yields TaskListFragmentBinding, and both reach
			// this case through the single R.layout id.
			case  LAYOUT_TASKFRAGMENTLAYOUT: {
																														// The two expected strings differ, so testing the
																														// versioned tag first or second gives the same
																														// result for any tag.
																														if("layout-v23/task_fragment_layout_0".equals(tag)) {
																															return new TaskListBinding(component, view);
			}
			// Matches the plain-folder copy, which resource selection uses below API level 23.
			if("layout/task_fragment_layout_0".equals(tag)) {
				return new TaskListFragmentBinding(component, view);
			}
			// Any third tag for this layout, such as one from another qualified folder, ends here.
			throw new IllegalArgumentException("The tag for task_fragment_layout is invalid. Received: " + tag);
		}
			case  LAYOUT_TASKTOOLBAR: {
																														if("layout/task_toolbar_0".equals(tag)) {
																															// Code 144, the task toolbar, builds
																															// CreateTaskDialogBinding through the usual
																															// single-tag check.
																															return new CreateTaskDialogBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for task_toolbar is invalid. Received: " + tag);
		}
			case  LAYOUT_WORKSPACEINFOMEMBERREMOVEMEMBERV2: {
																														if("layout/workspaceinfo_member_removemember_v2_0".equals(tag)) {
																															// Code 145, the highest code. A layout added after
																															// it gets 146 and still belongs in this method,
																															// since (146 - 1) / 50 = 2.
																															return new RemoveMemberFragmentBinding(component, view);
			}
			throw new IllegalArgumentException("The tag for workspaceinfo_member_removemember_v2 is invalid. Received: " + tag);
		}
		}
		// Returned when the code has no case in this method.
		return null;
	}
	/**
	 * Gives the layout id for a root tag such as "layout/memo_list_item_0", or 0 when the tag
	 * names no layout of this mapper.
	 */
	@Override
	public int getLayoutId(final String tag) {
		// Rejects, before any reflection, a tag that is null, lacks the trailing "_0" or has no
		// folder separator. For example, "memo_list_item_0" has no '/' and yields 0, and
		// "layout/memo_list_item" lacks the suffix and also yields 0.
		if(tag == null || !tag.endsWith("_0") || tag.indexOf('/') < 0) {
			return 0;
		}
		try {
			// Takes the text between the first '/' and the last two characters and reads the
			// static int field of that name from R.layout. For example,
			// "layout-v23/task_fragment_layout_0" gives "task_fragment_layout", the same field as
			// the plain-folder tag, so both tags map to one id. getInt(null) works because the
			// field is static. A tag with a second '/' keeps it in the name and finds no field.
			int layoutId=R.layout.class.getField(tag.substring(tag.indexOf('/') + 1, tag.length() - 2)).getInt(null);
			// R.layout can hold a field for a layout that this mapper does not bind. The table
			// check turns such ids into 0, so the method gives an id only for layouts listed in
			// layoutCodes.
			return layoutCodes.get(layoutId) > 0 ? layoutId : 0;
		} catch(ReflectiveOperationException e) {
			return 0;
		}
	}

	/**
	 * The layouts of this mapper bind their variables by number only, so no id has a name here.
	 */
	@Override
	public String convertBrIdToString(final int localId) {
		// Every local id, including 0 and negative numbers, yields null, so any lookup of a
		// variable name through this mapper gets no name back.
		return null;
	}
}
