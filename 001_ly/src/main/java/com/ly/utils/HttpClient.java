package com.ly.utils;

import com.ly.core.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Http 请求类
 * 支持 Get、Post（普通字符串、表单、Json）请求
 * 支持异步 Get、Post（普通字符串、表单、Json）请求
 */
public class HttpClient {

    private HttpOptions m_options;
    private OkHttpClient m_okHttpClient;

    public HttpClient() {
        m_options = new HttpOptions();
        init();
    }

    public HttpClient(HttpOptions options) {
        m_options = options;
        init();
    }

    /**
     * 用于 Get 同步请求时拼接参数
     *
     * @param url    网址
     * @param params 请求参数
     * @return 拼接后的网址
     */
    public static String urlJoint(String url, Map<String, String> params) {
        // Keys and values are appended as given, without URL encoding, so callers must pass
        // already-encoded text.
        if (params != null) {
            // 构建网址
            StringBuilder endUrl = new StringBuilder(url);
            boolean isFirst = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // "?" is added only before the first pair and only if the url has none; e.g.
                // "a?x=1" with {y:2} becomes "a?x=1&y=2", "a" becomes "a?y=2".
                if (isFirst && !url.contains("?")) {
                    isFirst = false;
                    endUrl.append("?");
                } else {
                    endUrl.append("&");
                }
                endUrl.append(entry.getKey());
                endUrl.append("=");
                endUrl.append(entry.getValue());
            }
            return endUrl.toString();
        } else {
            return url;
        }
    }

    /**
     * 初始化网络请求客户端，应用配置的超时参数
     */
    private void init() {
        // Timeouts are read once here, so later changes through Options() do not reach this
        // client.
        m_okHttpClient = new OkHttpClient().newBuilder().connectTimeout(m_options.connectTimeout, TimeUnit.SECONDS).readTimeout(m_options.readTimeout, TimeUnit.SECONDS).writeTimeout(m_options.writeTimeout, TimeUnit.SECONDS).build();
    }

    /**
     * 获取网络请求配置参数
     *
     * @return HttpOptions 对象
     */
    public HttpOptions Options() {
        return m_options;
    }

    /**
     * 执行 GET 请求
     * 跟 post 相比最后参数是把请求参数按格式拼接到网址中
     *
     * @param url 网址
     * @return 请求回复结果
     */
    public HttpResponse get(String url) {
        return get(url, null);
    }

    /**
     * 执行 GET 请求
     * 跟 post 相比最后参数是把请求参数按格式拼接到网址中
     *
     * @param url    网址
     * @param params 请求参数
     * @return 请求回复结果
     */
    public HttpResponse get(String url, Map<String, String> params) {
        String doUrl = urlJoint(url, params);
        Request request = new Request.Builder()
                .url(doUrl)
                .get()
                .build();

        // On any failure the caller still receives a response object with whatever fields were set
        // before the error, so callers must check its code.
        HttpResponse response = new HttpResponse();
        try {
            Response okResponse = m_okHttpClient.newCall(request).execute();
            response.setCode(okResponse.code());
            response.setMessage(okResponse.message());
            response.setBody(okResponse.body().string());
            // Duration is the gap in milliseconds between request sent and response received as
            // recorded by OkHttp.
            response.setDuration(okResponse.receivedResponseAtMillis() - okResponse.sentRequestAtMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 执行异步 GET 请求
     *
     * @param url      网址
     * @param callback 请求完成回调，在 UI 线程执行
     */
    public void getAsync(String url, HttpCallback callback) {
        // Each call starts a new thread; the callback is posted to the UI thread and is never
        // null-checked, so a null callback throws there.
        new Thread(() -> {
            HttpResponse response = get(url);
            // 切换回 UI 线程回调
            ThreadUtil.runOnUiThread(() -> callback.onRequestFinish(response));
        }).start();
    }

    /**
     * 执行异步 GET 请求
     *
     * @param url      网址
     * @param params   请求参数
     * @param callback 请求完成回调，在 UI 线程执行
     */
    public void getAsync(String url, Map<String, String> params, HttpCallback callback) {
        // Parameters are joined here and then passed as the url with no further params, so they
        // are appended only once.
        String doUrl = urlJoint(url, params);
        getAsync(doUrl, callback);
    }

    /**
     * 执行 POST 请求
     * 该请求会把 String 放到 Body 中请求
     *
     * @param url   网址
     * @param param 请求参数
     * @return 请求返回结果
     */
    public HttpResponse post(String url, String param) {
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, param);
        return post(url, requestBody);
    }

    /**
     * 执行异步 POST 请求
     *
     * @param url      网址
     * @param param    请求参数
     * @param callback 请求完成回调
     */
    public void postAsync(String url, String param, HttpCallback callback) {
        new Thread(() -> {
            HttpResponse response = post(url, param);
            ThreadUtil.runOnUiThread(() -> callback.onRequestFinish(response));
        }).start();
    }

    /**
     * 执行 Form Post 请求
     *
     * @param url   网址
     * @param param 请求参数
     * @return 请求返回结果
     */
    public HttpResponse postForm(String url, Map<String, String> param) {
        // A null map is treated as empty, producing a form body with no fields.
        Map<String, String> ps = param;
        if (ps == null) {
            ps = new HashMap<>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : ps.entrySet()) {
            // Null values are sent as empty strings so FormBody does not receive null.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        RequestBody requestBody = builder.build();
        return post(url, requestBody);
    }

    /**
     * 执行异步 Form Post 请求
     *
     * @param url      网址
     * @param param    请求参数
     * @param callback 请求完成回调
     */
    public void postFormAsync(String url, Map<String, String> param, HttpCallback callback) {
        new Thread(() -> {
            HttpResponse response = postForm(url, param);
            ThreadUtil.runOnUiThread(() -> callback.onRequestFinish(response));
        }).start();
    }

    /**
     * 执行 Json Post 请求
     *
     * @param url      网址
     * @param jsonData json 格式字符串
     * @return 请求结果
     */
    public HttpResponse postJson(String url, String jsonData) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonData);
        return post(url, requestBody);
    }

    /**
     * 执行 Json Post 请求
     *
     * @param url   网址
     * @param param 请求参数
     * @return 请求结果
     */
    public HttpResponse postJson(String url, Map<String, String> param) {
        // Builds the JSON from the map; all values are sent as JSON strings.
        JSONObject object = new JSONObject(param);
        return postJson(url, object.toString());
    }

    /**
     * 执行异步 Json Post 请求
     *
     * @param url      网址
     * @param jsonData json 格式字符串
     * @param callback 请求完成回调
     */
    public void postJsonAsync(String url, String jsonData, HttpCallback callback) {
        new Thread(() -> {
            HttpResponse response = postJson(url, jsonData);
            ThreadUtil.runOnUiThread(() -> callback.onRequestFinish(response));
        }).start();
    }

    /**
     * 执行异步 Json Post 请求
     *
     * @param url    网址
     * @param params 请求参数
     * @param callback 请求完成回调
     */
    public void postJsonAsync(String url, Map<String, String> params, HttpCallback callback) {
        new Thread(() -> {
            HttpResponse response = postJson(url, params);
            ThreadUtil.runOnUiThread(() -> callback.onRequestFinish(response));
        }).start();
    }

    /**
     * 通用 Post 请求
     *
     * @param url         请求网址
     * @param requestBody 构建好的 RequestBody 对象
     * @return 请求结果
     */
    private HttpResponse post(String url, RequestBody requestBody) {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        HttpResponse response = new HttpResponse();
        // As in get, on any failure the partly filled response is returned.
        try {
            Response okResponse = m_okHttpClient.newCall(request).execute();
            response.setCode(okResponse.code());
            response.setMessage(okResponse.message());
            response.setBody(okResponse.body().string());
            response.setDuration(okResponse.receivedResponseAtMillis() - okResponse.sentRequestAtMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public interface HttpCallback {
        void onRequestFinish(HttpResponse response);
    }

}
