// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal Android library). FinalHttp
// calls these on the main thread: onStart, then onSuccess or onFailure. T is String or Object
// (the body text) or File (the downloaded file).
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
