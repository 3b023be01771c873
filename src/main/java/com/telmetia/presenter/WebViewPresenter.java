/*
 * Carries out the native side of page requests for an IWebView: dialogs whose button or chosen
 * value is handed back by running a JavaScript call on the view, image uploads, and order payment.
 * Uploads and payment post through HttpAsyncTask and funnel into the inner Result callback. Result
 * shows a toast on failure and otherwise lets each caller turn the reply into a JavaScript call or
 * a payment. The avatar upload depends on setKey having been called first with the page's key.
 */
package com.telmetia.presenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.payment.PaymentService;
import com.telmetia.R;
import com.telmetia.bean.PayOrderData;
import com.telmetia.bean.PayParams;
import com.telmetia.bean.req.BaseReq;
import com.telmetia.bean.req.PayOrderReq;
import com.telmetia.bean.resp.BaseResp;
import com.telmetia.bean.resp.PayOrderResp;
import com.telmetia.bean.resp.UploadAvatarResp;
import com.telmetia.bean.resp.UploadPicResp;
import com.telmetia.http.HttpAsyncTask;
import com.telmetia.utils.StringUtils;
import com.telmetia.utils.Utils;
import com.telmetia.view.IWebView;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * 网页管理类: 对话框、图片上传与支付<br/>
 */
public class WebViewPresenter {

    private Context mContext;
    private IWebView mView;
    /**
     * Used both to parse payment parameters and to turn upload reply data into a JavaScript
     * literal.
     */
    private final Gson mGson = new Gson();

    // 修改头像时页面给的登录key
    private String mKey;
    /**
     * Kept so dismissPhotoChooserDialog can close it later; each show replaces it with a new
     * dialog.
     */
    private Dialog mPhotoChooserDialog;

    public WebViewPresenter(Context context, IWebView webView) {
        mContext = context;
        mView = webView;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Must be called before uploadAvatar, which sends this key; until then mKey is null.
     */
    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Each button runs its own JavaScript string on the view, so the page learns which one was
     * chosen.
     */
    public void showAlert(String title, String message, String confirm, final String confirmJsMethod,
                          String cancel, final String cancelJsMethod) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mView.executeJsMethod(confirmJsMethod);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mView.executeJsMethod(cancelJsMethod);
                    }
                })
                .show();
    }

    /**
     * 选择日期，日期传给jsMethod(%1$s)，jsMethod为空时传给set_birthday
     */
    public void showDatePickerDialog(final String jsMethod) {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so index 11 is written as 12. Parts are not
                // zero-padded, so month index 0 with day 5 becomes 1-5.
                String date = String.format(Locale.getDefault(), "%1$d-%2$d-%3$d", year, monthOfYear + 1, dayOfMonth);
                // The script must contain a %1$s placeholder to receive the date; without one,
                // String.format drops it. A null or empty jsMethod falls back to set_birthday.
                String method = StringUtils.isEmpty(jsMethod) ? "set_birthday('%1$s')" : jsMethod;
                mView.executeJsMethod(String.format(Locale.getDefault(), method, date));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 图片来源选择(相册/拍照/取消)，点击交给listener
     */
    public void showPhotoChooserDialog(View.OnClickListener listener) {
        // All three buttons share one listener, which must tell them apart by view id; nothing
        // here dismisses the dialog on click, so the listener calls dismissPhotoChooserDialog.
        mPhotoChooserDialog = new Dialog(mContext);
        mPhotoChooserDialog.setContentView(R.layout.dialog_photo_chooser);
        mPhotoChooserDialog.findViewById(R.id.btn_photo_chooser_gallery).setOnClickListener(listener);
        mPhotoChooserDialog.findViewById(R.id.btn_photo_chooser_capture).setOnClickListener(listener);
        mPhotoChooserDialog.findViewById(R.id.btn_photo_chooser_cancel).setOnClickListener(listener);
        mPhotoChooserDialog.show();
    }

    public void dismissPhotoChooserDialog() {
        // Does nothing when no dialog was shown or it is already closed.
        if (mPhotoChooserDialog != null && mPhotoChooserDialog.isShowing()) {
            mPhotoChooserDialog.dismiss();
        }
    }

    /**
     * 上传头像，成功后页面执行set_avatar('新头像url')
     */
    public void uploadAvatar(File file) {
        // Built from the current server setting on each call.
        String url = Utils.getServerUrl() + "m/index.php?act=member_index&op=avatar_upload";
        upload(url, mKey, "avatar", file, UploadAvatarResp.class, new Result<UploadAvatarResp>() {
            @Override
            void onSuccess(UploadAvatarResp resp) {
                mView.executeJsMethod("set_avatar('" + resp.getDatas().getAvatar() + "')");
            }
        });
    }

    /**
     * 上传图片(文件名为indexKey)，成功后页面执行set_upload_pic('indexKey', 返回的数据)
     */
    public void uploadPic(String key, String url, final String indexKey, File file) {
        // The file part is named by indexKey, and the page receives the same indexKey back to tell
        // which upload answered.
        upload(url, key, indexKey, file, UploadPicResp.class, new Result<UploadPicResp>() {
            @Override
            void onSuccess(UploadPicResp resp) {
                // The reply data is serialized to JSON and embedded as a JavaScript literal,
                // giving a call such as set_upload_pic('p1',{...}).
                mView.executeJsMethod("set_upload_pic('" + indexKey + "'," + mGson.toJson(resp.getDatas()) + ")");
            }
        });
    }

    /**
     * 向url获取订单支付信息，交给paymentCode的支付服务，并提示支付结果
     */
    public void pay(String url, final String paymentCode, String params) {
        // params is a JSON object string from the page; its key, pay_sn and payment_code fill the
        // order request.
        PayParams payParams = mGson.fromJson(params, PayParams.class);
        // The token is derived from this same timestamp, and both are sent together.
        long t = Utils.getCurrentTimestamp();
        PayOrderReq req = new PayOrderReq(payParams.getKey(), Utils.getToken(t), t);
        req.setPay_sn(payParams.getPay_sn());
        req.setPayment_code(payParams.getPayment_code());
        new HttpAsyncTask<PayOrderResp>().execute(url, req, PayOrderResp.class, new Result<PayOrderResp>() {
            @Override
            void onSuccess(PayOrderResp resp) {
                PayOrderData order = resp.getDatas();
                // Runs on the main thread after a reply with no error; the toast reports success
                // or not-paid from the boolean result.
                boolean paid = PaymentService.pay(paymentCode, order.getSn(), order.getTotal());
                Toast.makeText(mContext, paid ? R.string.str_pay_success : R.string.str_pay_unpaid,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the key, a token and its timestamp as form fields, plus one file part named fileKey.
     */
    private <T extends BaseResp<?>> void upload(String url, String key, String fileKey, File file,
                                                Class<T> respClass, Result<T> result) {
        long t = Utils.getCurrentTimestamp();
        new HttpAsyncTask<T>().execute(url, new BaseReq(key, Utils.getToken(t), t),
                Collections.singletonMap(fileKey, file), respClass, result);
    }

    /**
     * 请求结果: 失败时提示错误，成功时交给onSuccess
     */
    private abstract class Result<T extends BaseResp<?>> implements HttpAsyncTask.Callback<T> {
        /**
         * There is nothing to prepare or undo, so start and cancel are ignored, and a cancelled
         * request shows no toast.
         */
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCanceled() {
        }

        /**
         * Checks run in order. Null means the request itself failed through network, status or
         * parse; a non-empty error is shown as the server's text. Only after both is onSuccess
         * called, so it never receives a failed reply.
         */
        @Override
        public void onResult(T result) {
            if (result == null) {
                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isEmpty(result.getError())) {
                Toast.makeText(mContext, result.getError(), Toast.LENGTH_SHORT).show();
            } else {
                onSuccess(result);
            }
        }

        /**
         * Called on the main thread, only with a reply whose error is null or empty.
         */
        abstract void onSuccess(T resp);
    }
}
