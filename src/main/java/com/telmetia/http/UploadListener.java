/*
 * Callback for upload progress, reporting the item index out of the total and the bytes
 * transferred against a socket total.
 */
package com.telmetia.http;

public interface UploadListener {
	void onProgressUpdate(int index, int total, long transferred, long socketTotal);
}
