package com.easemob;

/**
 * Stand-in for the chat SDK: the answer to a chat call (login, send).
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
