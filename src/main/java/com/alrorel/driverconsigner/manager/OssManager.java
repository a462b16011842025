/*
 * Uploads images to an OSS bucket through the Alibaba OSS SDK client built in the constructor, and
 * hands back each object's address. uploadPic sends one file unchanged, while both
 * uploadPicCompress overloads funnel into uploadCompressed, which chains uploadCompressedAt and
 * uploadNext so images go one at a time. Each image is compressed on a single shared background
 * thread and put asynchronously, and only its success starts the next one. The urls list passed
 * along that chain is only appended to, in path order, since each step waits for the one before.
 * Results reach the caller through UploadListener adapters that map them onto the public callback
 * interfaces.
 */
package com.alrorel.driverconsigner.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 阿里云 OSS 图片上传。
 * <p>
 * endpoint 是一个设置：系统属性 "oss.endpoint"，默认 {@link #DEFAULT_ENDPOINT}（本机的 OSS 替身）。
 * SDK 对 IP 形式的 endpoint 使用 path-style 地址，并且开启 customPathPrefix 后保留 endpoint 的路径，
 * 所以上传请求是 {@code PUT <endpoint>/<bucket>/<objectKey>}，例如
 * {@code PUT http://127.0.0.1:8765/oss/alrorel/alrorel-user/1700000000000_a.jpg}。
 * <p>
 * object key = dir + "/" + System.currentTimeMillis() + "_" + 文件名；回调返回对象的地址
 * {@code <endpoint>/<bucket>/<objectKey>}（{@link #urlOf}），可以直接加载。
 * 多图上传时，已是 http 地址的图片（以前上传过的）原样返回，不再上传。
 * 所有回调都在主线程执行。
 */
public class OssManager {

    private static final String TAG = "OssManager";

    /** 系统属性名：OSS endpoint */
    public static final String ENDPOINT_PROPERTY = "oss.endpoint";
    /** 默认 endpoint：本机的 OSS 替身 */
    public static final String DEFAULT_ENDPOINT = "http://127.0.0.1:8765/oss";
    /**
     * Used both in each put request and in every returned address, so changing it moves uploads
     * and their links together.
     */
    public static final String BUCKET_NAME = "alrorel";

    /** 开发用的固定密钥（替身服务器接受任何签名） */
    private static final String ACCESS_KEY_ID = "alrorel-dev-access-key";
    private static final String ACCESS_KEY_SECRET = "alrorel-dev-access-secret";

    /** 压缩上传时图片长边的最大像素 */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale passed to Bitmap.compress; lower values give smaller
     * files.
     */
    private static final int COMPRESS_QUALITY = 80;

    /** 压缩图片用的后台线程 */
    private static final ExecutorService COMPRESS_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        // The executor is static, so this one thread serialises compression across all OssManager
        // instances; being a daemon, it doesn't keep the process alive by itself.
        Thread thread = new Thread(r, "oss-compress");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final OSS oss;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OssManager(Context context) {
        // Prefers the application context so the client keeps no reference to a shorter-lived one,
        // falling back to the given context when getApplicationContext() returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // At most five requests run at once, and a failed request is retried once.
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(1);
        conf.setHttpDnsEnable(false);
        // endpoint 的路径（如 "/oss"）保留在请求地址里
        conf.setCustomPathPrefixEnable(true);
        // Turns off the SDK's own logging; upload failures are logged through logFailure instead.
        OSSLog.disableLog();
        OSSCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        // The client keeps the endpoint read here, while urlOf reads the property again for every
        // address, so the property must stay unchanged while an OssManager is in use for addresses
        // to match uploads.
        oss = new OSSClient(this.context, getEndpoint(), credentialProvider, conf);
    }

    /**
     * 当前使用的 endpoint
     */
    public static String getEndpoint() {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        // A missing or empty property falls back to the default; a set value is trimmed of
        // surrounding spaces.
        return TextUtils.isEmpty(endpoint) ? DEFAULT_ENDPOINT : endpoint.trim();
    }

    /**
     * 上传一张图片（原图）
     *
     * @param localPath 本地文件路径
     * @param fileName  object key 里的文件名；null 或 "" 时用本地文件名
     * @param dir       OSS 上的目录，如 "alrorel-user"
     * @param callback  onSuccess 的列表只有一个元素：图片地址
     */
    public void uploadPic(String localPath, String fileName, String dir, OssUploadMultipleCallback callback) {
        // A missing path or a directory fails early; the failure is still posted, so onFailure
        // never runs inside this call.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            Log.e(TAG, "文件不存在: " + localPath);
            mainHandler.post(callback::onFailure);
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? new File(localPath).getName() : fileName;
        // The key is made once, before the upload, so the returned address names the same object
        // the request put.
        String objectKey = createObjectKey(dir, name);
        PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, objectKey, localPath);
        // asyncPutObject returns at once; the SDK's callbacks are re-posted to the main handler
        // before the caller sees them.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                List<String> serverPaths = new ArrayList<>();
                // A one-element list, so the single upload shares the callback shape of the
                // multi-image uploads.
                serverPaths.add(urlOf(objectKey));
                mainHandler.post(() -> callback.onSuccess(serverPaths));
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException,
                                  ServiceException serviceException) {
                logFailure(objectKey, clientException, serviceException);
                mainHandler.post(callback::onFailure);
            }
        });
    }

    /**
     * 压缩后依次上传多张图片；全部成功时 onResult 按原顺序返回图片地址，第一张失败的图片触发 onError
     *
     * @param fileName 只有一张图片时作为 object key 里的文件名；null 或 "" 时用本地文件名
     */
    public void uploadPicCompress(List<String> localPaths, String fileName, String dir, OssPicBlockUpCallBack callback) {
        // Only the first failure reaches onError; the chain stops there, later images are never
        // tried, and images already put are not removed.
        uploadCompressed(localPaths, fileName, dir, new UploadListener() {
            @Override
            public void onDone(List<String> urls) {
                callback.onResult(urls);
            }

            @Override
            public void onFailed(String localPath, String objectKey) {
                callback.onError(localPath, objectKey);
            }
        });
    }

    /**
     * 压缩后依次上传多张图片；全部成功时 onSuccess 按原顺序返回图片地址，任一张失败时 onFailure
     *
     * @param fileName 只有一张图片时作为 object key 里的文件名；null 或 "" 时用本地文件名
     */
    public void uploadPicCompress(List<String> localPaths, String fileName, String dir, OssUploadMultipleCallback callback) {
        // Drops the failing path and key and reports only onFailure.
        uploadCompressed(localPaths, fileName, dir, new UploadListener() {
            @Override
            public void onDone(List<String> urls) {
                callback.onSuccess(urls);
            }

            @Override
            public void onFailed(String localPath, String objectKey) {
                callback.onFailure();
            }
        });
    }

    private void uploadCompressed(List<String> localPaths, String fileName, String dir, UploadListener listener) {
        // Copies the list so later changes by the caller can't affect the chain; null counts as
        // empty.
        List<String> paths = localPaths == null ? new ArrayList<>() : new ArrayList<>(localPaths);
        if (paths.isEmpty()) {
            // An empty list still succeeds, with an empty address list, posted like any other
            // result.
            mainHandler.post(() -> listener.onDone(new ArrayList<>()));
            return;
        }
        // The given name is used only for a lone image, since images sharing one name would get
        // equal keys whenever two were made in the same millisecond.
        String singleName = paths.size() == 1 ? fileName : null;
        // Starts at index 0 with an empty urls list that every step of the chain appends to.
        uploadCompressedAt(paths, 0, singleName, dir, new ArrayList<>(), listener);
    }

    /**
     * 压缩第 index 张（后台线程）并上传，成功后继续下一张；已是 http 地址的不上传，原样放进结果
     */
    private void uploadCompressedAt(List<String> paths, int index, String fileName, String dir,
                                    List<String> urls, UploadListener listener) {
        // All work for one image, the http check included, runs on the compression thread; the SDK
        // callback then schedules the next image back onto it.
        COMPRESS_EXECUTOR.execute(() -> {
            String localPath = paths.get(index);
            if (localPath != null && localPath.startsWith("http")) {
                urls.add(localPath);
                uploadNext(paths, index, fileName, dir, urls, listener);
                return;
            }
            // A null path gives an empty name here; compress then returns null for it, so that
            // image fails.
            String name = TextUtils.isEmpty(fileName)
                    ? new File(localPath == null ? "" : localPath).getName()
                    : fileName;
            String objectKey = createObjectKey(dir, name);
            byte[] data;
            try {
                data = compress(localPath);
            } catch (RuntimeException e) {
                Log.e(TAG, "压缩图片失败: " + localPath + " " + e);
                data = null;
            }
            // A failure ends the chain: no later image is tried and onDone is not called.
            if (data == null) {
                Log.e(TAG, "读取图片失败: " + localPath);
                mainHandler.post(() -> listener.onFailed(localPath, objectKey));
                return;
            }
            // Puts the in-memory bytes, so the compressed JPEG is never written to disk.
            PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, objectKey, data);
            oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                    // Appending before uploadNext keeps urls in the same order as paths.
                    urls.add(urlOf(objectKey));
                    uploadNext(paths, index, fileName, dir, urls, listener);
                }

                @Override
                public void onFailure(PutObjectRequest req, ClientException clientException,
                                      ServiceException serviceException) {
                    logFailure(objectKey, clientException, serviceException);
                    mainHandler.post(() -> listener.onFailed(localPath, objectKey));
                }
            });
        });
    }

    /**
     * 上传第 index 张之后的一张；没有了就交出全部地址
     */
    private void uploadNext(List<String> paths, int index, String fileName, String dir,
                            List<String> urls, UploadListener listener) {
        // With three paths, index 0 and 1 move on to the next image, while index 2 hands over the
        // results.
        if (index + 1 < paths.size()) {
            uploadCompressedAt(paths, index + 1, fileName, dir, urls, listener);
        } else {
            // Copies urls so the list given to the caller is separate from the one the chain
            // appended to.
            List<String> done = new ArrayList<>(urls);
            mainHandler.post(() -> listener.onDone(done));
        }
    }

    /**
     * 把图片缩小到长边不超过 COMPRESS_MAX_SIDE 并转为 JPEG；不能解码的文件原样上传；文件不存在时返回 null
     */
    private static byte[] compress(String localPath) {
        // Empty paths and non-files give null, which uploadCompressedAt treats as a failed read.
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        File file = new File(localPath);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(localPath, options);
        } catch (RuntimeException e) {
            Log.e(TAG, "读取图片尺寸失败，按原文件上传: " + localPath + " " + e);
            return readFile(file);
        }
        // sample doubles until the long side fits: for 4000×3000, 4000/2 = 2000 is too big but
        // 4000/4 = 1000 ≤ 1280, so sample 4 gives about 1000×750 pixels.
        int sample = 1;
        // When bounds can't be read, BitmapFactory leaves outWidth and outHeight at -1, the loop
        // doesn't run, the full decode returns null and the raw file is uploaded.
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / sample > COMPRESS_MAX_SIDE) {
            sample *= 2;
        }
        // The second pass decodes pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(localPath, options);
        } catch (OutOfMemoryError | RuntimeException e) {
            Log.e(TAG, "解码图片失败，按原文件上传: " + localPath + " " + e);
        }
        if (bitmap == null) {
            return readFile(file);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is always JPEG at quality 80, whatever the input format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        // Frees the pixel memory at once instead of waiting for garbage collection; the bitmap is
        // not used after this.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Reads the whole file into memory in 8 KB chunks; any IOException gives null, which the
     * caller reports as a failed read.
     */
    private static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // Closes the stream in every case; a failing close is ignored, since the bytes are
            // already read or the read has already failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * dir photos, time 1700000001234 and name b.png give photos/1700000001234_b.png; a null dir
     * becomes the text null.
     */
    private static String createObjectKey(String dir, String fileName) {
        return dir + "/" + System.currentTimeMillis() + "_" + fileName;
    }

    /**
     * 对象的地址：endpoint + "/" + bucket + "/" + object key，即上传请求的地址，GET 返回这个对象
     */
    private static String urlOf(String objectKey) {
        // Reads the endpoint anew on each call rather than using the one the client was built
        // with.
        return getEndpoint() + "/" + BUCKET_NAME + "/" + objectKey;
    }

    private static void logFailure(String objectKey, ClientException clientException,
                                   ServiceException serviceException) {
        // Either exception may be null and both may be present; each non-null one gets its own log
        // line.
        if (clientException != null) {
            Log.e(TAG, "上传失败 " + objectKey + ": " + clientException.getMessage());
        }
        if (serviceException != null) {
            Log.e(TAG, "上传失败 " + objectKey + ": " + serviceException.getStatusCode()
                    + " " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
        }
    }

    /**
     * 内部：两种回调的共同形式
     */
    private interface UploadListener {
        /**
         * Receives a copy of the addresses in path order, posted on the main handler.
         */
        void onDone(List<String> urls);

        /**
         * Gets the path that failed and the key made for it; that key may not exist in the bucket.
         */
        void onFailed(String localPath, String objectKey);
    }

    /**
     * 上传结果：serverPaths 是图片地址
     */
    public interface OssUploadMultipleCallback {
        void onSuccess(List<String> serverPaths);

        void onFailure();
    }

    /**
     * 多图上传结果：requestList 是图片地址；onError 给出失败的本地路径和它的 object key
     */
    public interface OssPicBlockUpCallBack {
        void onResult(List<String> requestList);

        /**
         * oosName is the object key made for the failing image, not an address.
         */
        void onError(String localName, String oosName);
    }
}
