/*
 * Data-binding class for the chat room info header layout. The static inflate methods hand the
 * layout resource to ViewDataBinding.inflateInternal and cast the result to this type. The
 * constructor keeps the header, content and footer layouts and four divider views as public
 * fields.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.DataBindingComponent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lansabex.squaremessenger.R;

public abstract class ChatRoomInfoHeaderBinding extends ViewDataBinding {
	@NonNull
	public final RelativeLayout headerLayout;

	@NonNull
	public final View divider1;
	@NonNull
	public final View divider2;
	@NonNull
	public final View divider3;
	@NonNull
	public final View divider4;
	@NonNull
	public final RelativeLayout contentLayout;
	@NonNull
	public final RelativeLayout footerLayout;

	/**
	 * _bindingComponent, root_ and localFieldCount go straight to ViewDataBinding; of the views
	 * passed in, only the layouts and dividers are stored.
	 */
	public ChatRoomInfoHeaderBinding(Object _bindingComponent, View root_, int localFieldCount, ImageView imgChatRoomBottom, @NonNull RelativeLayout headerLayout, ImageView imgEncryptStatus, @NonNull View divider1, @NonNull View divider2, @NonNull View divider3, @NonNull View divider4, ImageView imgBold, @NonNull RelativeLayout contentLayout, ImageView imgChangeEffect, ImageView imgChangeSearch, @NonNull RelativeLayout footerLayout, ImageView imgChatRoomLeft) {
		super(_bindingComponent, root_, localFieldCount);
		this.headerLayout = headerLayout;
		this.divider1 = divider1;
		this.divider2 = divider2;
		this.divider3 = divider3;
		this.divider4 = divider4;
		this.contentLayout = contentLayout;
		this.footerLayout = footerLayout;
	}

	@NonNull
	public static ChatRoomInfoHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
		// Uses the app-wide default component from DataBindingUtil, which stays null unless one
		// has been set.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static ChatRoomInfoHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// root only supplies layout params unless attachToRoot is true, in which case the inflated
		// view is also added to root.
		return (ChatRoomInfoHeaderBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_chat_room_info_header_item_v2,root, attachToRoot, component);
	}
}
