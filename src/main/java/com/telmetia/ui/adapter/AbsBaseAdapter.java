/*
 * Gives list adapters a shared Picasso image loader; the three-argument form returns early on a
 * null view or empty url, and otherwise uses the launcher icon as both the placeholder and the
 * error image.
 */
package com.telmetia.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.telmetia.R;
import com.telmetia.utils.StringUtils;

public abstract class AbsBaseAdapter extends BaseAdapter {

	protected void loadImage(Context context, String url, int placeholderId,
			int errorId, ImageView view) {
		Picasso.with(context).load(url).placeholder(placeholderId)
				.error(errorId).into(view);
	}

	protected void loadImage(Context context, String url, ImageView view) {
		if (view == null || StringUtils.isEmpty(url)) {
			return;
		}

		loadImage(context, url, R.drawable.ic_launcher, R.drawable.ic_launcher, view);
	}

}
