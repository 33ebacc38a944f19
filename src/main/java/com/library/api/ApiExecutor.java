/*
 * Builds and sends one signed API request. The constructor merges the caller's parameters into the
 * application's base RequestParams and adds an MD5 key computed from the config's private key,
 * appid and request id plus the values of the fields named in the "params" entry. execute then
 * checks connectivity and, depending on mode, either queues an ApiJsonRequest on the application's
 * Volley queue or runs an ApiTask in the background. In both paths the supplied
 * ApiResponseListener receives the parsed JSON, and any progress dialog is dismissed on success or
 * error.
 */
package com.library.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.library.entity.AndroidApplication;
import com.library.utl.StreamHashUtils;
import com.library.utl.StringUtils;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ApiExecutor {
    /**
     * Selects which branch of execute sends the request, VOLLEY or ASYNC_TASK.
     */
    private int mode = RequestMode.VOLLEY;
    private RequestParams params;
    private ApiResponseListener listener;
    /**
     * Custom transport for the ASYNC_TASK branch; when null, a default HttpClient form post is
     * used.
     */
    private RequestHandler processor;
    private int requestMethod;
    /**
     * Optional credentials; when both are non-blank they are sent as HTTP Basic authorization.
     */
    private String username, password;
    private ApiJsonRequest request;

    public ApiExecutor(RequestParams data, ApiResponseListener listener) {
        // Starts from the application's base parameters, which carry the config and device fields;
        // the caller's map entries then overwrite same-named ones, while its pairs are appended to
        // the list.
        params = AndroidApplication.getApiClient();
        params.params.putAll(data.params);
        params.pairs.addAll(data.pairs);

        String paramsToHash = "";
        try {
            // The "params" entry lists comma-separated field names whose values are concatenated
            // in listed order after whitespace is stripped; for example params="a, b" with a=1 and
            // b=2 gives "12". A name with no value contributes the text "null".
            String param = params.params.get("params");
            if (param != null && !param.equalsIgnoreCase("")) {
                String[] paramList = param.replaceAll("\\s+", "").split(",");
                for (String key : paramList)
                    paramsToHash += params.params.get(key);
            }
        } catch (Exception ex) {
            // Any error during collection drops the field part of the signature entirely.
            paramsToHash = "";
        }

        //key
        ApiConfig config = params.config;
        // Signature input is private key + appid + request id + field values; its MD5 hex is added
        // as the "key" parameter, appended after all other pairs.
        String key = config.getPrivate_key() + config.getAppid() + config.getRequestid() + paramsToHash;
        key = StreamHashUtils.md5(key);
        params.add("key", key);

        this.listener = listener;

        // Both branches default to POST; ApiTask issues a request only when the method is POST.
        requestMethod = Request.Method.POST;
    }

    public final void execute(final ApiCallback callback) {
        AndroidApplication app = AndroidApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // With no connected active network the call returns silently: neither the callback nor the
        // listener is invoked.
        if (!(netInfo != null && netInfo.isConnected()))
            return;

        if (mode == RequestMode.VOLLEY) {

            // On a Volley error only the progress dialog is dismissed; the response listener's
            // onSuccess is not called.
            ApiErrorListener errorListener = new ApiErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.getMessage();
                    if (listener.dialog != null)
                        listener.dialog.dismiss();
                }
            };

            // The anonymous subclass routes the builder's prepare hook to the caller's onPrepare.
            final ApiRequestBuilder builder = new ApiRequestBuilder(app.getRequestQueue(), params,
                    listener, errorListener) {
                @Override
                public void prepare() {
                    if (callback != null)
                        callback.onPrepare();
                }
            };

            builder.method = requestMethod;
            builder.username = username;
            builder.password = password;

            // new Handler() binds to the calling thread's Looper, so with progress enabled execute
            // must run on a thread that has one, such as the main thread.
            if (builder.showProgress) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!(builder.progressMessage == null)
                                && !builder.progressMessage.equalsIgnoreCase(""))
                        builder.progressDialog.setMessage(builder.progressMessage);
                        builder.progressDialog.show();
                    }
                });
                // Assigned right away, before the posted show runs, so the listener already holds
                // the dialog when a response or error arrives.
                builder.listener.dialog = builder.progressDialog;
            }

            // Runs before the request is built, so onPrepare fires before anything is queued.
            builder.prepare();

            String url = builder.params.url;
            // Method 0 is Volley's GET, for which parameters are appended as a query string such
            // as url?a=1&b=2; other methods send them as form fields through getParams.
            builder.params.url = builder.method == 0 ? url + "?" + builder.params.toString() : url;

            ApiJsonRequest request = new ApiJsonRequest(builder.method, builder.params,
                    builder.listener, builder.errorListener);

            if (!StringUtils.isBlank(builder.username) && !StringUtils.isBlank(builder.password))
                request.setCredentials(builder.username, builder.password);

            // Queuing hands the request to Volley; the parsed result reaches listener.onResponse
            // on delivery.
            builder.queue.add(request);
            this.request = request;

        } else if (mode == RequestMode.ASYNC_TASK) {

            // Same dismiss-only handling as the Volley branch; ApiTask also calls it when the
            // response is not valid JSON.
            ApiErrorListener errorListener = new ApiErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.getMessage();
                    if (listener.dialog != null)
                        listener.dialog.dismiss();
                }
            };

            ApiTask task = new ApiTask(listener, errorListener) {
                @Override
                public void prepare() {
                    if (callback != null)
                        callback.onPrepare();
                }
            };

            task.setMode(requestMethod);
            // A processor set on the executor takes precedence; otherwise the default handler
            // below performs the post.
            if (processor != null)
                task.setProcessor(processor);
            else {
                task.setProcessor(new RequestHandler() {

                    @Override
                    public String executeWithCredentials(RequestParams requestParams, String username, String password) {
                        String result = "";
                        try {
                            // With credentials, HttpPoster posts the name=value string from
                            // toString(); an exception leaves an empty result, which ApiTask then
                            // fails to parse and reports as an error.
                            result = HttpPoster.post(requestParams.url, requestParams.toString(), username, password);
                        } catch (Exception ex) {

                        }
                        return result;
                    }

                    @Override
                    public String execute(RequestParams requestParams) {
                        String result = "";
                        try {
                            String url = requestParams.url;
                            ArrayList<NameValuePair> values = requestParams.pairs;
                            HttpClient client = new DefaultHttpClient();
                            HttpPost post = new HttpPost(URI.create(url));
                            // Without credentials, the ordered pairs list, not the params map,
                            // becomes the URL-encoded form body.
                            post.setEntity(new UrlEncodedFormEntity(values));
                            HttpResponse response = client.execute(post);

                            InputStream in = response.getEntity().getContent();
                            // Any failure here returns an empty string, which ApiTask turns into
                            // an error callback when JSON parsing fails.
                            result = StreamHashUtils.readStream(in).toString();
                        } catch (Exception ex) {

                        }
                        return result;
                    }
                });
            }

            // Credentials may be null; ApiTask then chooses execute over executeWithCredentials.
            task.setCredentials(username, password);
            // The whole params object is the single task argument, read back as params[0] in
            // doInBackground.
            task.execute(new RequestParams[]{params});
        }
    }
}
