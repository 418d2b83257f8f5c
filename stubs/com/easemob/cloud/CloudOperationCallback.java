package com.easemob.cloud;

/**
 * Stand-in for the chat SDK: the answer to a file transfer.
 */
public interface CloudOperationCallback {

	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
