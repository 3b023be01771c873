/*
 * Runs one POST request off the main thread and reports back on it. execute stores the arguments
 * and starts the task on the shared parallel pool, and onPreExecute notifies the callback on the
 * calling thread. doInBackground builds the body from the request object's JSON fields, sends it
 * and parses the reply, and onPostExecute hands the parsed object, or null on any failure, to the
 * callback. A cancelled task calls onCanceled instead of onResult. Each instance carries one
 * request's state, so it serves a single execute.
 */
package com.telmetia.http;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telmetia.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * 网络请求: 请求对象的字段以表单(带文件时multipart)POST到url，在后台线程中把返回的JSON解析成respClass，
 * 在主线程回调。请求失败时回调onResult(null)。
 */
public class HttpAsyncTask<T> extends AsyncTask<Void, Void, T> {
    private static final String TAG = "HttpAsyncTask";
    /**
     * Computed once when the class loads, so every multipart request in the process shares this
     * boundary; it must not appear inside any part's content.
     */
    private static final String BOUNDARY = "----telmetia" + System.currentTimeMillis();
    /**
     * One Gson instance serves both request serialization and reply parsing for all tasks.
     */
    private static final Gson GSON = new Gson();

    private String mUrl;
    private Object mReqParam;
    private Map<String, File> mFiles;
    private Class<T> mRespClass;
    private Callback<T> mCallback;

    /**
     * Plain form request with no file parts; the same as passing a null file map.
     */
    public void execute(String url, Object reqParam, Class<T> respClass, Callback<T> callback) {
        execute(url, reqParam, null, respClass, callback);
    }

    /**
     * The fields must be set before executeOnExecutor, because both the background step and the
     * main-thread steps read them. THREAD_POOL_EXECUTOR lets several requests run at once instead
     * of queuing behind each other on the default serial executor.
     */
    public void execute(String url, Object reqParam, Map<String, File> files, Class<T> respClass,
                        Callback<T> callback) {
        mUrl = url;
        mReqParam = reqParam;
        mFiles = files;
        mRespClass = respClass;
        mCallback = callback;
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        mCallback.onPreExecute();
    }

    @Override
    protected T doInBackground(Void... params) {
        // Declared outside the try so the finally block can disconnect it on every path, including
        // exceptions.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Connect limit 10 s, read limit 20 s; a timeout throws, and the catch turns it into a
            // null result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            DataOutputStream out;
            // With no files the body is URL-encoded, with & only between pairs: a key of "a b" and
            // a t of 5 give key=a+b&t=5.
            if (mFiles == null) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                out = new DataOutputStream(conn.getOutputStream());
                StringBuilder form = new StringBuilder();
                // The request object becomes a JSON tree, and each top-level field becomes one
                // pair. getAsString needs a primitive value, so a nested object or array throws
                // and the request yields null.
                for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(mReqParam).getAsJsonObject().entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8"));
                }
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                // With files, every field and then every file becomes its own part, and the
                // closing boundary with trailing dashes ends the body.
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                out = new DataOutputStream(conn.getOutputStream());
                for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(mReqParam).getAsJsonObject().entrySet()) {
                    writePartHeader(out, "name=\"" + field.getKey() + "\"");
                    out.write(field.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    out.writeBytes("\r\n");
                }
                for (Map.Entry<String, File> file : mFiles.entrySet()) {
                    writePartHeader(out, "name=\"" + file.getKey() + "\"; filename=\"" + file.getValue().getName() + "\"");
                    // Reads the whole file into memory at once, so the file's size bounds the
                    // memory an upload needs.
                    out.write(Files.readAllBytes(file.getValue().toPath()));
                    out.writeBytes("\r\n");
                }
                out.writeBytes("--" + BOUNDARY + "--\r\n");
            }
            // Closing the stream completes the body before the response code is read.
            out.close();

            // Any status other than 200 counts as failure and is logged without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, mUrl + " answered " + conn.getResponseCode());
                return null;
            }
            // The reader is closed by try-with-resources; malformed JSON throws into the catch and
            // gives null.
            try (Reader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, mRespClass);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, mUrl + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread with the background result, so callbacks may touch views.
     */
    @Override
    protected void onPostExecute(T result) {
        mCallback.onResult(result);
    }

    /**
     * Called instead of onPostExecute once the task is cancelled, so onResult is not called in
     * that case.
     */
    @Override
    protected void onCancelled() {
        mCallback.onCanceled();
    }

    /**
     * Starts one part: the boundary line, the disposition header and the blank line that separates
     * headers from content.
     */
    private static void writePartHeader(DataOutputStream out, String disposition) throws IOException {
        out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n");
    }

    /**
     * All three methods run on the main thread; onResult receives null for any network, status or
     * parse failure.
     */
    public interface Callback<T> {
        void onPreExecute();

        void onCanceled();

        void onResult(T result);
    }
}
