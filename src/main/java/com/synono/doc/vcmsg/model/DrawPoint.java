package com.synono.doc.vcmsg.model;

/**
 * One sampled point of a drawn stroke, in the sender's screen coordinates. DrawData carries a
 * list of them; DrawPointMeta numbers x as 1 and y as 2.
 */
public class DrawPoint extends MsgBody {
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}
}
