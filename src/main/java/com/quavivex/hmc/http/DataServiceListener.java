/*
 * Callback pair for one request: adjust the outgoing request, then receive the outcome as a
 * Message.
 */
package com.quavivex.hmc.http;

import android.os.Message;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * 数据请求的回调：设置请求头，接收结果消息。
 */
public interface DataServiceListener {

	void setHttpHeader(HttpRequestBase httpRequest);

	void sendMessage(Message message);
}
