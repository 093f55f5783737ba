/*
 * Feeds a grid with one image cell per sticker item. Each cell is a fixed-height ImageView that is
 * reused when possible. Its image comes from ImageLoader2 through a task built from the item's
 * sticker id, guid and version. Each cell carries its item as a tag, and all cells forward taps to
 * one shared click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansabex.docviewer.R;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;

import java.util.ArrayList;

public final class EmoticonAdapter2 extends BaseAdapter
{
	public ArrayList<EmoticonDetailItem> items;
	public Context context;
	public View.OnClickListener itemClickListener;

	public ImageLoader2 imageLoader;


	public EmoticonAdapter2(Context context, ArrayList<EmoticonDetailItem> items, View.OnClickListener l, ImageLoader2 iloader, boolean bMyStkr)
	{
		this.context = context;
		// The caller's list is kept by reference, so later changes to it appear in the next
		// getCount and getView calls.
		this.items = items;
		this.itemClickListener = l;
		this.imageLoader = iloader;
	}

	public static View.OnClickListener getItemClickListener(EmoticonAdapter2 adapter) {
		return adapter.itemClickListener;
	}

	public static EmoticonAdapter2 create(Context context, ArrayList<EmoticonDetailItem> items, View.OnClickListener l, ImageLoader2 iloader)
	{
		return new EmoticonAdapter2(context, items, l, iloader, true);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int posion)
	{
		// The position doubles as the id, so ids follow positions rather than items.
		return posion;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		ImageView imgEmoticonItem = (ImageView)convertView;
		final EmoticonDetailItem data = items.get(index);
		int stickerId = items.get(index).getStickerId();
		String gVersion = items.get(index).getVersion();
		String guid = items.get(index).getGuid();
		items.get(index).getFrameNumber();
		items.get(index).getFrameTime();

		// A fresh ImageView is built only when the grid passes no view to recycle. A recycled view
		// keeps its size, scale type and selector, and only its content is replaced below.
		if(imgEmoticonItem == null)
		{
			// <ImageView 속성 값 설정>
			// width: 		match_parent ( ViewGroup.LayoutParams.MATCH_PARENT )
			// scaleType: 	fitCenter
			// 이미지 width/height 지정
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset( R.dimen.sticon_gridview_item_height ) );

			imgEmoticonItem = new ImageView(context);
			imgEmoticonItem.setLayoutParams(params);
			imgEmoticonItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// 콘 선택 시 ( Press ) highlight 지정
			imgEmoticonItem.setBackgroundResource( com.lansabex.squaremessenger.R.drawable.gridview_selector);
		}

		// The key joins sticker id and guid with an underscore. For example, sticker id 12 and
		// guid "a1" give "12_a1", so the same sticker produces the same key on every bind.
		EmoticonImageTask task = new EmoticonImageTask(stickerId + "_" + guid, "large_emoticon", stickerId, gVersion);
		imageLoader.loadImage(imgEmoticonItem, task);

		// The tag carries the item, so the shared listener can find the tapped sticker through
		// v.getTag().
		imgEmoticonItem.setTag(data);
		imgEmoticonItem.setFocusable(true);
		imgEmoticonItem.setClickable(true);
		imgEmoticonItem.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at tap time. A null listener makes taps do nothing
				// instead of failing.
				if (EmoticonAdapter2.getItemClickListener(EmoticonAdapter2.this) != null)
					EmoticonAdapter2.getItemClickListener(EmoticonAdapter2.this).onClick( v );
			}
		} );

		return imgEmoticonItem;
	}
}
