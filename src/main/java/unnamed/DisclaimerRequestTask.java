/*
 * Handles the disclaimer response by copying its update value, id and each typed content item into
 * DisclaimerManager. It sets the additional-disclaimer flag from the item of type 3 and resets
 * service agreement to false. A failed connection, an ERROR result or a missing response object
 * leaves DisclaimerManager unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GettDisclaimerInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DisclaimerRequestTask extends AbstractBlueHttpTextTask {
	public DisclaimerRequestTask(BlueHttpTextRequestEntry requestEntry) {
		super(requestEntry);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String beforeRequest() {
		Logger2.logVerbose("API = /disclaimer [Request Time = ", "ApiTimeTest");
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
		Logger2.logVerbose("API = /disclaimer [Response Time = ", "ApiTimeTest");
		// Stops before touching DisclaimerManager when the response is null, the connection failed
		// or the result code is ERROR.
		if (responseEntry == null || !responseEntry.isConnectionSuccess() || responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
			return;
		}

		GetDisclaimerEntry entry = ((GetDisclaimerEntry) responseEntry.getHttpResponseObject());
		if (entry == null)
			return;
		Logger2.isVerboseEnabled();

		DisclaimerManager disclaimerManager = DisclaimerManager.getInstance();
		DisclaimerManager.setUpdated(entry.updated);
		DisclaimerManager.setDisclaimerId(entry.disclaimerID);
		boolean isFindDisclaimerAdditional = false;
		// Null items are skipped; if several items have type 3, the last one processed decides the
		// flag.
		for (GettDisclaimerInner disclaimer : entry.content) {
			if (disclaimer == null)
				continue;
			disclaimerManager.setDisclaimer(disclaimer.type, disclaimer.content);
			// type 3 is the additional disclaimer
			if (disclaimer.type == 3) {
				// The flag is true only when the type-3 content is non-empty; an empty or null
				// content sets it to false.
				DisclaimerManager.setAdditionalDisclaimer(!TextUtils.isEmpty(disclaimer.content));
				isFindDisclaimerAdditional = true;
			}
		}

		// Without any type-3 item the flag is cleared, so an earlier value does not carry over.
		if (!isFindDisclaimerAdditional) {
			DisclaimerManager.setAdditionalDisclaimer(false);
		}

		// agree nothing
		DisclaimerManager.setAgreeService(false);
	}
}
