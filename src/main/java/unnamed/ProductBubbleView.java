package unnamed;

import android.content.Context;

/**
 * Bot card of style CM001: the products come as image card items (thumbnail and text per item), so the
 * bubble lays them out like BotImageCardBubble.
 */
public class ProductBubbleView extends BotImageCardBubble {
	public ProductBubbleView(Context context) {
		super(context);
	}
}
