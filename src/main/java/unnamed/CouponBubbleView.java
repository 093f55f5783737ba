package unnamed;

import android.content.Context;

/**
 * Bot card of style CM002: the coupons come as image card items (thumbnail and text per item), so the
 * bubble lays them out like BotImageCardBubble.
 */
public class CouponBubbleView extends BotImageCardBubble {
	public CouponBubbleView(Context context) {
		super(context);
	}
}
