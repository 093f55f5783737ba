/*
 * Pairs an ImageView, assigned later, with a string tag given at construction.
 */
package unnamed;

import android.widget.ImageView;

public class ImageViewHolder {
	
	public ImageView imageView;
	public String tag;
	
	public ImageViewHolder(String tag) {
		this.tag = tag;
	}


}
