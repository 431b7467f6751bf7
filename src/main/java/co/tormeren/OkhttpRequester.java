/*
 * Sends one multipart POST per instance and routes the result back to an Activity through
 * AsyncTaskCompleteListener. The constructor takes the target URL out of the parameter map, turns
 * the remaining entries into form fields or file parts, and appends fixed fields. OkHttp runs the
 * call off the main thread. Both the failure and response callbacks hop to the UI thread, remove
 * the shared progress dialog, and either show a toast or call the listener. Server statuses
 * "helps", "error" and "c40" are handled here and never reach the listener. Only a successful JSON
 * array or another JSON object is forwarded, always with the caller's service code.
 */
package co.tormeren;

import android.app.Activity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OkhttpRequester {
    /**
     * Every file part is labelled with this generic image type, whatever the file actually
     * contains.
     */
    private final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");

    private Activity activity;
    private Map<String, String> map;
    private int serviceCode;
    private AsyncTaskCompleteListener mAsynclistener;

    /**
     * There is no separate send method: constructing the object starts the call, so callers only
     * need the constructor.
     */
    public OkhttpRequester(Activity activity, Map<String, String> map, int serviceCode, AsyncTaskCompleteListener mAsynclistener) {
        this.map = map;
        this.serviceCode = serviceCode;
        this.activity = activity;
        this.mAsynclistener = mAsynclistener;

        buatHttpCall(map.get("url"));
    }

    private void buatHttpCall(String url) {
        // This removes "url" from the caller's own map, so the map no longer holds it after
        // construction, and the URL is never sent as a form field.
        map.remove("url");

        // A new client is built per request, sharing a 10 MB disk cache in the app cache
        // directory. Connect and write give up after 20 s and read after 30 s; each timeout lands
        // in onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(activity.getCacheDir(), 10 * 1024 * 1024)) // 10 MB
                .addNetworkInterceptor(new CacheInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Create Request
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);
        // File keys are sent as file parts, all other keys as plain form fields
        for (String key : map.keySet()) {
            // Only the keys "filename" and "filename1" to "filename7", matched case-insensitively,
            // are read as file paths and uploaded as file parts under their own key with the
            // file's name. An eighth numbered key such as "filename8" is sent as plain text.
            if (key.equalsIgnoreCase("filename")
                    || key.equalsIgnoreCase("filename1")
                    || key.equalsIgnoreCase("filename2")
                    || key.equalsIgnoreCase("filename3")
                    || key.equalsIgnoreCase("filename4")
                    || key.equalsIgnoreCase("filename5")
                    || key.equalsIgnoreCase("filename6")
                    || key.equalsIgnoreCase("filename7")) {
                File etFile = new File(map.get(key));
                builder.addFormDataPart(key, etFile.getName(), RequestBody.create(MEDIA_TYPE_PNG, etFile));
            } else {
                builder.addFormDataPart(key, map.get(key));
            }
        }

        // The user id field is added only when a user id is stored, that is when it is not the
        // "none" default.
        if (!GueUtils.id_user(activity).equals("none"))
            builder.addFormDataPart("tx63kjq", GueUtils.id_user(activity));

        builder.addFormDataPart("f328k47", activity.getPackageName());
        // A caller-supplied "r" has already been added in the loop above; the resource default is
        // added only when the map has no "r", so the field is never duplicated.
        if (map.get("r") == null)
            builder.addFormDataPart("r", activity.getString(R.string.width_sign_title));
        builder.addFormDataPart("api", "2");

        RequestBody requestBody = builder.build();

        // BUAT REQUEST NYA
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // OkHttp calls these callbacks on a background thread, so all UI work, including the
        // listener call, is posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GueUtils.removeSimpleProgressDialog();
                        Toasty.warning(activity, "Pastikan internet anda berjalan dengan baik", Toasty.LENGTH_SHORT, true).show();
                        mAsynclistener.onTimeOut();
                    }
                });
            }

            @Override
            public void onResponse(@NotNull Call call, final Response response) throws IOException {
                // The body is read here on the background thread because reading it is blocking
                // I/O; only the resulting string and flag are passed to the UI runnable.
                final String res = response.body().string();
                final Boolean success = response.isSuccessful();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GueUtils.removeSimpleProgressDialog();
                        if (success) {
                            try {
                                // The tokener peeks at the first value to tell an array from an
                                // object. Any other JSON value, such as a bare string or number,
                                // matches neither branch and is silently dropped without a toast
                                // or callback.
                                Object json = new JSONTokener(res).nextValue();
                                // Arrays carry no status field, so they go straight to the
                                // listener.
                                if (json instanceof JSONArray) {
                                    mAsynclistener.onTaskCompleted(res, serviceCode);
                                } else if (json instanceof JSONObject) {
                                    JSONObject jo = new JSONObject(res);
                                    // optString gives "" when "status" is missing, which falls to
                                    // the default branch. For example {"data":[...]} reaches the
                                    // listener, while {"status":"error"} only shows a toast.
                                    switch (jo.optString("status")) {
                                        case "helps":
                                            // The activity is finished before logout runs.
                                            activity.finish();
                                            GueUtils.logout(activity);
                                            break;
                                        case "error":
                                            Toasty.warning(activity, "Maaf, terjadi kesalahan pada server", Toasty.LENGTH_LONG).show();
                                            break;
                                        case "c40":
                                            Toasty.warning(activity, "Maaf, Silahkan coba kembali", Toasty.LENGTH_SHORT).show();
                                            break;
                                        // Every other status, including success values, is passed
                                        // on as the raw response text for the caller to parse
                                        // again.
                                        default:
                                            mAsynclistener.onTaskCompleted(res, serviceCode);
                                            break;
                                    }
                                }
                            } catch (JSONException e) {
                                Toasty.warning(activity, "Terjadi kesalahan saat mengambil data", Toasty.LENGTH_LONG).show();
                            }
                        } else {
                            // Non-2xx responses show a warning only; the listener gets neither
                            // onTaskCompleted nor onTimeOut.
                            Toasty.warning(activity, "Maaf, server kami saat ini sedang mengalami gangguan", Toasty.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Registered as a network interceptor, so it rewrites each response that comes from the
     * network before it reaches the cache and the callbacks.
     */
    class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());

            // limit cache to 15 mins
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(15, TimeUnit.MINUTES)
                    .build();

            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", cacheControl.toString())
                    .build();
        }
    }
}
