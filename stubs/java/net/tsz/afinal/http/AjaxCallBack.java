/*
 * Stand-in for the afinal library's AjaxCallBack (not served by any registry).
 * Callback of FinalHttp: onSuccess gets the response body, onFailure the error.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
