package com.pellevel.memoriescity.inter;

public interface GetResultInterface {

	/**
	 * The result arrives as a raw string; the implementer does any parsing.
	 */
	public void getResult(String result);

	/**
	 * Called instead of getResult when the request fails or brings no body.
	 */
	public default void getError() {
	}
}
