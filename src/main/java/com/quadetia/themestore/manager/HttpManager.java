package com.quadetia.themestore.manager;

import android.net.Uri;
import android.os.Bundle;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.utils.Utils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the store's server, whose address is the manifest meta-data STORE_SERVER. The
 * common parameters in mAjaxParams go with every request.
 */
public class HttpManager {
    private static HttpManager mThis = null;
    public Map<String, String> mAjaxParams = new HashMap<>();
    private String mServer;

    private HttpManager() {
        Bundle metaData = Utils.getMetaData();
        mServer = metaData == null ? null : metaData.getString("STORE_SERVER");
        mAjaxParams.put("channel", WrapperImpl.getInstance().getChannel());
        mAjaxParams.put("versionCode", String.valueOf(WrapperImpl.getInstance().getVersionCode()));
    }

    public static synchronized HttpManager getInstance() {
        if (mThis == null) {
            mThis = new HttpManager();
        }
        return mThis;
    }

    /**
     * A path or URL given by the server, made absolute against the server's address.
     */
    public String resolve(String path) throws IOException {
        return new URL(new URL(mServer), path).toString();
    }

    public String get(String path, Map<String, String> params) throws IOException {
        return request(path, params, null);
    }

    public String post(String path, Map<String, String> params, String body) throws IOException {
        return request(path, params, body == null ? "" : body);
    }

    /**
     * The names of the store's items of a type (theme or wallpaper; null for all) whose names
     * hold the keyword (null for all).
     */
    public List<String> getItemNames(String type, String keyword) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (type != null) {
            params.put("type", type);
        }
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        JSONArray items = new JSONArray(get("list", params));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(items.getJSONObject(i).getString("name"));
        }
        return names;
    }

    /**
     * The body of a successful answer; throws on any other.
     */
    private String request(String path, Map<String, String> params, String body) throws IOException {
        Uri.Builder uri = Uri.parse(resolve(path)).buildUpon();
        Map<String, String> all = new HashMap<>(mAjaxParams);
        if (params != null) {
            all.putAll(params);
        }
        for (Map.Entry<String, String> param : all.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        fetch(uri.build().toString(), body, bytes);
        return bytes.toString("UTF-8");
    }

    /**
     * Writes the file at the URL to out; throws unless the server answers it.
     */
    public void fetch(String url, String body, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream request = conn.getOutputStream()) {
                    request.write(body.getBytes("UTF-8"));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
