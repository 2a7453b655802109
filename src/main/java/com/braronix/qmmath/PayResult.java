/*
 * Wraps the map that PayTask.payV2 returns and keeps only its resultStatus and result entries. A
 * null map leaves both fields null, and so does a map that lacks those keys.
 */
package com.braronix.qmmath;

import java.util.Map;

// the answer of Alipay's PayTask.payV2
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
