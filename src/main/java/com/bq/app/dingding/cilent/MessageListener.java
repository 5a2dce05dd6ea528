/*
 * Callback that receives each TestMessage read from the socket by the input thread.
 */
package com.bq.app.dingding.cilent;

import com.bq.app.dingding.entity.TestMessage;

public abstract interface MessageListener
{
	public abstract void Message(TestMessage message);
}
