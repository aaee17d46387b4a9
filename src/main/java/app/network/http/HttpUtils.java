/*
 * Sends JSON, query-string, multipart and download requests over one shared OkHttp client.
 * postJson, getJson and postMultipart each build a Request.Builder from a request object
 * serialised by gson, wrap the body for progress if needed, and pass it to enqueue. enqueue adds
 * headers, starts the call, and sends either the body text of a 2xx response or an IOException to
 * the listeners. download has its own callback that streams the body to a file. fields flattens a
 * request object into string pairs for queries and form fields.
 */
package app.network.http;

import app.model.enums.ValueEnum;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * The HTTP client behind BaseHttpApi. All calls are asynchronous; every listener is called on an
 * OkHttp worker thread, so callers hop to the UI thread themselves.
 */
public class HttpUtils {

    /** Reports progress as a fraction from 0.0 to 1.0. */
    public interface ProgressListener {
        /**
         * Called on the OkHttp thread, possibly many times for each request.
         */
        void onProgress(double progress);
    }

    /** Receives the body of a successful (2xx) response as text. */
    public interface ResponseListener {
        void onResponse(String body);
    }

    /** Receives a transport failure or a non-2xx status. */
    public interface FailureListener {
        void onFailure(IOException e);
    }

    /** Receives a downloaded file. */
    public interface FileListener {
        void onFile(File file);
    }

    /**
     * Every postJson body is labelled UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all calls, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** Writes requests; enums go as their codes, in lists too (EnumListAdapter serialises through it). */
    public static final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(ValueEnum.class, new EnumAdapter()).create();

    /** POSTs req as a JSON body; progress (may be null) follows the bytes of the body sent. */
    public static void postJson(String url, Map<String, String> headers, Object req, ProgressListener progress,
                                ResponseListener onResponse, FailureListener onFailure) {
        // A null req is serialised by Gson as the text null.
        RequestBody body = RequestBody.create(JSON, gson.toJson(req));
        // withProgress returns body unchanged when progress is null.
        Request.Builder builder = new Request.Builder().url(url).post(withProgress(body, progress));
        enqueue(builder, headers, onResponse, onFailure);
    }

    /** GETs url with the fields of req as query parameters. */
    public static void getJson(String url, Map<String, String> headers, Object req,
                               ResponseListener onResponse, FailureListener onFailure) {
        // url must be a full http or https URL that HttpUrl.parse accepts.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        // Parameters are added in the order of fields, which follows Gson's field order.
        for (Map.Entry<String, String> field : fields(req)) {
            urlBuilder.addQueryParameter(field.getKey(), field.getValue());
        }
        enqueue(new Request.Builder().url(urlBuilder.build()).get(), headers, onResponse, onFailure);
    }

    /**
     * POSTs multipart/form-data: content as the file part paramName (of type mimeType), the fields
     * of req as form fields. progress (may be null) follows the bytes of the whole body sent.
     */
    public static void postMultipart(String url, Map<String, String> headers, String paramName, byte[] content,
                                     Object req, String mimeType, ProgressListener progress,
                                     ResponseListener onResponse, FailureListener onFailure) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form fields go before the file part.
        for (Map.Entry<String, String> field : fields(req)) {
            multipart.addFormDataPart(field.getKey(), field.getValue());
        }
        // paramName is used as both the part name and its filename.
        multipart.addFormDataPart(paramName, paramName, RequestBody.create(MediaType.parse(mimeType), content));
        Request.Builder builder = new Request.Builder().url(url).post(withProgress(multipart.build(), progress));
        enqueue(builder, headers, onResponse, onFailure);
    }

    /** GETs url into target, reporting progress (may be null) when the length is known. */
    public static void download(String url, File target, ProgressListener progress,
                                FileListener onFile, FailureListener onFailure) {
        // No headers are added here, unlike the calls that go through enqueue.
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailure.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on both success and failure.
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body goes to the catch, which deletes target.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    // FileOutputStream creates or truncates target; its directory must already
                    // exist.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (progress != null && total > 0) {
                                // For example, 4096 bytes of 8192 reports 0.5.
                                progress.onProgress(done / (double) total);
                            }
                        }
                    }
                } catch (IOException e) {
                    // Removes any partly written file after an IOException.
                    target.delete();
                    onFailure.onFailure(e);
                    return;
                }
                // Called outside the try, so an exception thrown by onFile is not reported as a
                // download failure.
                onFile.onFile(target);
            }
        });
    }

    private static void enqueue(Request.Builder builder, Map<String, String> headers,
                                ResponseListener onResponse, FailureListener onFailure) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // OkHttp rejects null values; such a header is left out
                if (header.getValue() != null) {
                    // header replaces any earlier value with the same name.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        Request request = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailure.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an IOException with the code and
                        // message, and its body is discarded.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // string reads the whole body into memory; a missing body gives an empty
                    // string.
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    onFailure.onFailure(e);
                    return;
                }
                // Outside the try, so an exception thrown by the listener does not also trigger
                // onFailure.
                onResponse.onResponse(text);
            }
        });
    }

    /**
     * The non-null fields of req as Gson writes them: numbers, strings and booleans as text, lists
     * and objects as JSON text.
     */
    private static Iterable<Map.Entry<String, String>> fields(Object req) {
        // LinkedHashMap keeps Gson's field order for the query string and the form parts.
        Map<String, String> result = new java.util.LinkedHashMap<>();
        if (req == null) {
            return result.entrySet();
        }
        JsonElement tree = gson.toJsonTree(req);
        // A req that does not serialise to an object, such as a plain string, gives no fields.
        if (tree.isJsonObject()) {
            JsonObject object = tree.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonNull()) {
                    continue;
                }
                // For example, page = 1 and ids = [1, 2] give the pairs page=1 and ids=[1,2].
                result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return result.entrySet();
    }

    /** Wraps body so that writing it reports the fraction of its bytes written. */
    private static RequestBody withProgress(RequestBody body, ProgressListener progress) {
        if (progress == null) {
            return body;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                // Passing the length through lets writeTo know the total and lets OkHttp keep the
                // same framing as the wrapped body.
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A total of -1 or 0 suppresses the reports, but the bytes are still sent.
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Bytes are counted after they are forwarded, so each report reflects data
                        // that has reached sink.
                        super.write(source, byteCount);
                        written += byteCount;
                        if (total > 0) {
                            // For example, three 8192-byte writes of a 24576-byte body report 1/3,
                            // 2/3 and 1.0.
                            progress.onProgress(written / (double) total);
                        }
                    }
                });
                body.writeTo(counting);
                // Without this flush, bytes still held in counting's buffer would neither reach
                // sink nor be counted before writeTo returns.
                counting.flush();
            }
        };
    }
}
