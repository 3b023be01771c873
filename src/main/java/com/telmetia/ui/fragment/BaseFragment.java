/*
 * Base fragment that wraps activity navigation with paired enter and exit animations, and also
 * provides toasts, a single loading dialog, keyboard hiding, Picasso image loading and a WebView
 * preload. The navigation helpers start or finish the host activity and then apply the transition
 * chosen by an ANIM_* constant through overridePendingTransition; getOppositeAnim gives the
 * transition to use on the way back. The helpers go through getActivity(), so they need the
 * fragment to be attached.
 */
package com.telmetia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telmetia.R;
import com.telmetia.ui.widget.LoadingDialog;
import com.telmetia.utils.StringUtils;

/**
 * <p>
 * Title:Fragment基类
 * </p>
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	/** TAG */
	protected String TAG = getClass().getSimpleName();

	/**
	 * Holds at most the last dialog shown by this fragment; each showLoadingDialog call first
	 * cancels one that is still showing, and cancelLoadingDialog cancels it and clears the field.
	 */
	protected LoadingDialog mLoadingDialog;

	/** 动画效果常量 */
	/** 无动画 */
	public final int ANIM_NONE = 0;
	/** 右进左出 */
	public final int ANIM_RIGHT_IN_LEFT_OUT = 1;
	/** 左进右出 */
	public final int ANIM_LEFT_IN_RIGHT_OUT = 2;
	/** 上进下出 */
	public final int ANIM_TOP_IN_BOTTOM_OUT = 3;
	/** 下进上出 */
	public final int ANIM_BOTTOM_IN_TOP_OUT = 4;
	/** 右进无出 */
	public final int ANIM_RIGHT_IN_NONE_OUT = 5;
	/** 左进无出 */
	public final int ANIM_LEFT_IN_NONE_OUT = 6;
	/** 上进无出 */
	public final int ANIM_TOP_IN_NONE_OUT = 7;
	/** 下进无出 */
	public final int ANIM_BOTTOM_IN_NONE_OUT = 8;
	/** 无进右出 */
	public final int ANIM_NONE_IN_RIGHT_OUT = 9;
	/** 无进左出 */
	public final int ANIM_NONE_IN_LEFT_OUT = 10;
	/** 无进上出 */
	public final int ANIM_NONE_IN_TOP_OUT = 11;
	/** 无进下出 */
	public final int ANIM_NONE_IN_BOTTOM_OUT = 12;

	/** 根据动画常量获取相反的动画 */
	public int getOppositeAnim(int anim) {
		// Opposite directions swap, for example 1 (right in, left out) gives 2. One-sided moves
		// flip between in and out, for example 5 (right in, none out) gives 9. ANIM_NONE and any
		// unknown value give 0.
		int result = ANIM_NONE;
		switch (anim) {
		case ANIM_RIGHT_IN_LEFT_OUT:
			result = ANIM_LEFT_IN_RIGHT_OUT;
			break;
		case ANIM_LEFT_IN_RIGHT_OUT:
			result = ANIM_RIGHT_IN_LEFT_OUT;
			break;
		case ANIM_TOP_IN_BOTTOM_OUT:
			result = ANIM_BOTTOM_IN_TOP_OUT;
			break;
		case ANIM_BOTTOM_IN_TOP_OUT:
			result = ANIM_TOP_IN_BOTTOM_OUT;
			break;
		case ANIM_RIGHT_IN_NONE_OUT:
			result = ANIM_NONE_IN_RIGHT_OUT;
			break;
		case ANIM_LEFT_IN_NONE_OUT:
			result = ANIM_NONE_IN_LEFT_OUT;
			break;
		case ANIM_TOP_IN_NONE_OUT:
			result = ANIM_NONE_IN_TOP_OUT;
			break;
		case ANIM_BOTTOM_IN_NONE_OUT:
			result = ANIM_NONE_IN_BOTTOM_OUT;
			break;
		case ANIM_NONE_IN_RIGHT_OUT:
			result = ANIM_RIGHT_IN_NONE_OUT;
			break;
		case ANIM_NONE_IN_LEFT_OUT:
			result = ANIM_LEFT_IN_NONE_OUT;
			break;
		case ANIM_NONE_IN_TOP_OUT:
			result = ANIM_TOP_IN_NONE_OUT;
			break;
		case ANIM_NONE_IN_BOTTOM_OUT:
			result = ANIM_BOTTOM_IN_NONE_OUT;
			break;
		default:
			break;
		}
		return result;
	}

	/** 打开指定的Activity */
	public void startActivity(Class<? extends Activity> clazz, int animationId) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
		// The transition is applied right after startActivity, which is when
		// Activity.overridePendingTransition takes effect for that launch.
		overridePendingTransition(animationId);
	}

	/** 打开指定的Activity(带参数) */
	public void startActivity(Class<? extends Activity> clazz, Bundle param,
			int animationId) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtras(param);
		startActivity(intent);

		overridePendingTransition(animationId);
	}

	/** 打开指定期望结果的Activity */
	public void startActivityForResult(Class<? extends Activity> clazz,
			int requestCode, int animationId) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivityForResult(intent, requestCode);

		overridePendingTransition(animationId);
	}

	/** 打开指定期望结果的Activity(带参数) */
	public void startActivityForResult(Class<? extends Activity> clazz,
			int requestCode, Bundle param, int animationId) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtras(param);
		startActivityForResult(intent, requestCode);

		overridePendingTransition(animationId);
	}

	/** finish(指定动画) */
	public void finish(int animationId) {
		// The activity is finished first and the transition is overridden after it, the order
		// Android expects for an exit animation.
		getActivity().finish();

		overridePendingTransition(animationId);
	}

	/** 设置结果并finish(指定动画) */
	public void finish(int resultCode, Bundle data, int animationId) {
		Intent intent = new Intent();
		// A null or empty bundle still produces a result Intent, just one without extras, so the
		// result always carries an Intent.
		if (data != null && !data.isEmpty()) {
			intent.putExtras(data);
		}
		// The result is set before finish(animationId), so it is delivered with the finishing
		// activity.
		getActivity().setResult(resultCode, intent);
		finish(animationId);
	}

	/**
	 * Left empty so the fragment can be registered as a click listener; subclasses override it to
	 * handle their own views.
	 */
	@Override
	public void onClick(View v) {

	}

	/** 显示toast(短时间显示) */
	protected void showShortToast(CharSequence text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/** 显示toast(短时间显示) */
	protected void showShortToast(int textResId) {
		Toast.makeText(getActivity(), textResId, Toast.LENGTH_SHORT).show();
	}

	/** 显示toast(长时间显示) */
	protected void showLongToast(CharSequence text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	/** 显示toast(长时间显示) */
	protected void showLongToast(int textResId) {
		Toast.makeText(getActivity(), textResId, Toast.LENGTH_LONG).show();
	}

	/** 显示加载dialog */
	public void showLoadingDialog(String text) {
		// Cancelling a dialog that is still showing, before the reference is replaced, keeps only
		// one loading dialog from this fragment on screen.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}

		mLoadingDialog = LoadingDialog.showLoadingDialog(getActivity(), text);
	}

	/** 显示加载dialog */
	public void showLoadingDialog(int textResId) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}

		// A resource id of 0 is treated as no text and passed as null, instead of being resolved
		// with getString.
		if (textResId == 0) {
			mLoadingDialog = LoadingDialog.showLoadingDialog(getActivity(),
					null);
		} else {
			mLoadingDialog = LoadingDialog.showLoadingDialog(getActivity(),
					getString(textResId));
		}
	}

	/** 显示加载dialog(可设置是否可取消及取消监听) */
	public void showLoadingDialog(String text, boolean cancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}

		// Unlike the single-argument forms, the cancelable flag and the cancel listener are passed
		// through to LoadingDialog.
		mLoadingDialog = LoadingDialog.showLoadingDialog(getActivity(), text,
				cancelable, false, onCancelListener);
	}

	/** 显示加载dialog(可设置是否可取消及取消监听) */
	public void showLoadingDialog(int textResId, boolean cancelable,
			DialogInterface.OnCancelListener onCancelListener) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}

		if (textResId == 0) {
			mLoadingDialog = LoadingDialog.showLoadingDialog(getActivity(),
					null, cancelable, false, onCancelListener);
		} else {
			mLoadingDialog = LoadingDialog.showLoadingDialog(getActivity(),
					getString(textResId), cancelable, false,
					onCancelListener);
		}
	}

	/** 隐藏loading对话框 */
	public void cancelLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.cancel();
		}
		// The reference is cleared even when the dialog was not showing, so a later show never
		// touches a dismissed dialog.
		mLoadingDialog = null;
	}

	/** 强制隐藏键盘 **/
	public void hideSoftInputFromWindow(View view) {
		// A null view is ignored, and the keyboard is hidden only while the input method is
		// active, using the view's window token with no flags.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	protected void loadImage(String url, int placeholderId, int errorId,
			ImageView view) {
		// An empty url or a null view returns without starting a request, leaving the view's
		// current image in place.
		if (StringUtils.isEmpty(url) || view == null) {
			return;
		}
		Picasso.with(getActivity()).load(url).placeholder(placeholderId)
				.error(errorId).into(view);
	}

	protected void loadImage(String url, ImageView view) {
		if (StringUtils.isEmpty(url) || view == null) {
			return;
		}
		// The launcher icon serves as both the placeholder and the error image.
		loadImage(url, R.drawable.ic_launcher, R.drawable.ic_launcher, view);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void preload(String url) {
		// The WebView is created off-screen and is not kept after this call; JavaScript and file
		// access are enabled, and LOAD_DEFAULT lets the load read and fill the WebView cache.
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.loadUrl(url);
	}

	private void overridePendingTransition(int animationId) {
		// Maps each ANIM_* constant to an enter and an exit animation resource, using the none
		// animation for the side that should not move; for example, ANIM_NONE_IN_RIGHT_OUT uses
		// none to enter and left_to_right_out to exit. ANIM_NONE and unknown values skip the
		// override and keep the default transition.
		switch (animationId) {
		case ANIM_RIGHT_IN_LEFT_OUT:
			getActivity().overridePendingTransition(R.anim.right_to_left_in,
					R.anim.right_to_left_out);
			break;
		case ANIM_LEFT_IN_RIGHT_OUT:
			getActivity().overridePendingTransition(R.anim.left_to_right_in,
					R.anim.left_to_right_out);
			break;
		case ANIM_TOP_IN_BOTTOM_OUT:
			getActivity().overridePendingTransition(R.anim.top_to_bottom_in,
					R.anim.top_to_bottom_out);
			break;
		case ANIM_BOTTOM_IN_TOP_OUT:
			getActivity().overridePendingTransition(R.anim.bottom_to_top_in,
					R.anim.bottom_to_top_out);
			break;
		case ANIM_RIGHT_IN_NONE_OUT:
			getActivity().overridePendingTransition(R.anim.right_to_left_in,
					R.anim.none);
			break;
		case ANIM_LEFT_IN_NONE_OUT:
			getActivity().overridePendingTransition(R.anim.left_to_right_in,
					R.anim.none);
			break;
		case ANIM_TOP_IN_NONE_OUT:
			getActivity().overridePendingTransition(R.anim.top_to_bottom_in,
					R.anim.none);
			break;
		case ANIM_BOTTOM_IN_NONE_OUT:
			getActivity().overridePendingTransition(R.anim.bottom_to_top_in,
					R.anim.none);
			break;
		case ANIM_NONE_IN_RIGHT_OUT:
			getActivity().overridePendingTransition(R.anim.none,
					R.anim.left_to_right_out);
			break;
		case ANIM_NONE_IN_LEFT_OUT:
			getActivity().overridePendingTransition(R.anim.none,
					R.anim.right_to_left_out);
			break;
		case ANIM_NONE_IN_TOP_OUT:
			getActivity().overridePendingTransition(R.anim.none,
					R.anim.bottom_to_top_out);
			break;
		case ANIM_NONE_IN_BOTTOM_OUT:
			getActivity().overridePendingTransition(R.anim.none,
					R.anim.top_to_bottom_out);
			break;
		default:
			break;
		}
	}
}
