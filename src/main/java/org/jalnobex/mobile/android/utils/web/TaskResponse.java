package org.jalnobex.mobile.android.utils.web;

import org.jalnobex.mobile.android.parser.WebResponse;

/**
 * Every callback is empty, as in WebResponse, so callers override only the methods they need.
 */
public class TaskResponse extends WebResponse implements IResponse {

}
