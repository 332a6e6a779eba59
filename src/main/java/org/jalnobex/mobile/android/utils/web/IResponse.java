package org.jalnobex.mobile.android.utils.web;

import org.jalnobex.mobile.android.core.main.IParserResponse;

/**
 * 网络请求的回调，与IParserResponse相同：onStart、onSuccess、onFailure、onFinish
 * 
 */
public interface IResponse extends IParserResponse {

}
