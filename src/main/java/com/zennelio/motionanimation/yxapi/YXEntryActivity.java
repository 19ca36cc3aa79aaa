/*
 * Receives messages from Yixin through the ShareSDK handler activity, and the empty override
 * discards each incoming message without acting.
 */
package com.zennelio.motionanimation.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
	
}
