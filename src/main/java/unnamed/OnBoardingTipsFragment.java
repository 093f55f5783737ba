/*
 * Shows a paged set of usage tips under a title, with a back icon that pops the parent back stack.
 * newInstance stores the serializable tip data and title resource in the arguments, and onCreate
 * reads them back into fields. onCreateView then builds the header and pager inside a plain
 * FrameLayout that it returns as the root. Holding that wrapper lets onConfigurationChanged
 * discard the inner layout, inflate it again and rerun the same setup without replacing the
 * fragment's view. The nested adapter makes one page per title id, filling each page from the same
 * index of the data's arrays.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lansabex.docviewer.R;

public class OnBoardingTipsFragment extends BaseToolbarFragment implements View.OnClickListener {

	//트랙킹 로그용 태그값
	public static final String TAG = OnBoardingTipsFragment.class.getSimpleName();
	/**
	 * Argument keys shared by newInstance and onCreate; both sides must use the same strings.
	 */
	private static final String FRAG_ID = "on_boarding_data";
	private static final String FRAG_TITLE = "usage_tips_title";

	public FrameLayout rootLayout;
	public TextView headerTitle;
	public ViewPager2 viewPager;
	public TabLayout tabLayout;
	public ImageView backIcon;

	public HtmlTextFormatter.OnBoardingData onBoardingData;
	public int titleRes;

	public static OnBoardingTipsFragment newInstance(
			int titleRes, HtmlTextFormatter.OnBoardingData onBoardingData
	) {

		Bundle args = new Bundle();
		args.putSerializable(FRAG_ID, onBoardingData);
		args.putInt(FRAG_TITLE, titleRes);
		OnBoardingTipsFragment fragment = new OnBoardingTipsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs titleRes to have been read in onCreate before it runs.
	 */
	public final void setupHeader(View view) {
		headerTitle = (TextView) view.findViewById(R.id.header_title);
		headerTitle.setText(getResources().getText(titleRes));

		backIcon = (ImageView) view.findViewById(com.lansabex.squaremessenger.R.id.back_icon);
		backIcon.setOnClickListener(this);
	}

	public final void setupViewPager(View view) {
		viewPager = (ViewPager2) view.findViewById(com.lansabex.squaremessenger.R.id.on_boarding_main_view_pager);

		tabLayout = (TabLayout) view.findViewById(com.lansabex.squaremessenger.R.id.tab_layout);

		// INVISIBLE rather than GONE keeps the tab row's space when there is a single page; null
		// data or any other count shows the tabs.
		if(onBoardingData != null && onBoardingData.titleIds.length == 1)
		{
			tabLayout.setVisibility(View.INVISIBLE);
		} else
		{
			tabLayout.setVisibility(View.VISIBLE);
		}

		// A new adapter is created on every call, so a rebuilt layout starts again at its first
		// page.
		viewPager.setAdapter(new OnBoardingPagerAdapter(view.getContext(), onBoardingData));

		// The mediator is attached after the adapter is set, as attach requires. The strategy sets
		// nothing on each tab, so tabs carry no text.
		new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(
					@NonNull TabLayout.Tab tab, int position
			) {
			}
		}).attach();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == com.lansabex.squaremessenger.R.id.back_icon) {
			getParentFragmentManager().popBackStack();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clears the wrapper before adding a freshly inflated copy, so only one copy of the
		// content is ever inside rootLayout.
		rootLayout.removeAllViews();
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, as in onCreateView, so the wrapper gives it default FrameLayout
		// parameters that fill it in both directions.
		View rootView = mInflater.inflate(com.lansabex.squaremessenger.R.layout.layout_usage_tips_options_fragment_v2, null);

		setupHeader(rootView);
		setupViewPager(rootView);
		rootLayout.addView(rootView);
	}

	@Override
	public void onCreate(
			Bundle savedInstanceState
	) {
		super.onCreate(savedInstanceState);
		// Reads back what newInstance stored, so the fragment needs those arguments to be set
		// before it is created.
		onBoardingData = (HtmlTextFormatter.OnBoardingData) getArguments().getSerializable(FRAG_ID);
		titleRes = getArguments().getInt(FRAG_TITLE);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
	) {
		//컨테이너 아이디
		if (container != null) {
			// Records the container's id in the inherited containerId field only when a container
			// is given.
			containerId = container.getId();
		}

		//프래그먼트 레이아웃을 추가할 뷰 생성
		rootLayout = new FrameLayout(getActivity());

		//프래그먼트 레이아웃 인플레이션
		View rootView = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_usage_tips_options_fragment_v2, null);

		// Same setup sequence as onConfigurationChanged, so both paths produce identical content.
		setupHeader(rootView);
		setupViewPager(rootView);

		rootLayout.addView(rootView);
		return rootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("onDestroy", TAG);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("onResume", TAG);
		}
	}

	@Override
	public void onViewCreated(
			@NonNull View view, @Nullable Bundle savedInstanceState
	) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * A static nested adapter that holds no reference to the fragment and reads only the data
	 * object passed to it.
	 */
	public static class OnBoardingPagerAdapter extends RecyclerView.Adapter<OnBoardingPagerAdapter.OnBoardingViewHolder> {

		public HtmlTextFormatter.OnBoardingData onBoardingData;
		public LayoutInflater inflater;

		public OnBoardingPagerAdapter(
				Context context, HtmlTextFormatter.OnBoardingData onBoardingData
		) {
			this.inflater = LayoutInflater.from(context);
			this.onBoardingData = onBoardingData;
		}

		@Override
		public OnBoardingViewHolder onCreateViewHolder(
				@NonNull ViewGroup parent, int viewType
		) {
			// Inflate the layout for the pager item here and return an instance of OnBoardingViewHolder
			View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_usage_tips_options_fragment_item_v2, parent, false);
			return new OnBoardingViewHolder(view);
		}

		public class OnBoardingViewHolder extends RecyclerView.ViewHolder {
			// Implement the ViewHolder for the pager items
			public ImageView image;
			public TextView header;
			public TextView desc;

			public OnBoardingViewHolder(
					@NonNull View itemView
			) {
				super(itemView);
				image = itemView.findViewById(com.lansabex.squaremessenger.R.id.on_boarding_image);
				header = itemView.findViewById(com.lansabex.squaremessenger.R.id.on_boarding_main_header);
				desc = itemView.findViewById(com.lansabex.squaremessenger.R.id.on_boarding_main_desc);
			}

			/**
			 * Static accessors that onBindViewHolder uses to reach the holder's views.
			 */
			public static ImageView getImage(OnBoardingViewHolder holder) {
				return holder.image;
			}

			public static TextView getHeader(OnBoardingViewHolder holder) {
				return holder.header;
			}

			public static TextView getDesc(OnBoardingViewHolder holder) {
				return holder.desc;
			}
		}

		@Override
		public void onBindViewHolder(
				@NonNull OnBoardingPagerAdapter.OnBoardingViewHolder holder, int position
		) {

			// Bind the data to the ViewHolder here
			OnBoardingViewHolder.getImage(holder).setImageResource(onBoardingData.imageIds[position]);
			// The header string goes through HtmlTextFormatter.format with the view's current text
			// color, while the description is set straight from subTexts.
			OnBoardingViewHolder.getHeader(holder).setText(
					HtmlTextFormatter.format(
							OnBoardingViewHolder.getHeader(holder).getContext().getResources().getString(onBoardingData.titleIds[position]),
							OnBoardingViewHolder.getHeader(holder).getCurrentTextColor()
					)
			);
			OnBoardingViewHolder.getDesc(holder).setText(onBoardingData.subTexts[position]);
		}

		/**
		 * The page count comes from titleIds alone. imageIds and subTexts are indexed by the same
		 * position, so each must be at least as long as titleIds.
		 */
		@Override
		public int getItemCount() {
			// Return the total number of items to display
			return onBoardingData.titleIds.length;
		}
	}
}
