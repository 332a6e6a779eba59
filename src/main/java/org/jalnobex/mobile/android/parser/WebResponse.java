/*
 * Implements every IParserResponse callback as an empty no-op, so callers override only the
 * callbacks they need.
 */
package org.jalnobex.mobile.android.parser;

import org.jalnobex.mobile.android.core.main.IParserResponse;

public class WebResponse implements IParserResponse {

	@Override
	public void onSuccess(Object result) {

	}

	@Override
	public void onFailure(String error) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

}
