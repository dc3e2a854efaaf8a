/*
 * Performs the blocking HTTP work for ads: getAds posts an AdConfig's key/value pairs as a
 * URL-encoded form to one of two endpoints, picked by network type, then reads the UTF-8 body and
 * parses its JSON into an AdInfo. getImageByteArray and sendPixel issue plain GETs; the first
 * returns the body bytes and the second discards it. Both open helpers force the exchange by
 * reading the response code before returning, and callers disconnect in a finally block. Image and
 * pixel failures are swallowed, while request and parse failures from getAds surface as
 * IOException.
 */
package com.lantano.adsmobusi2;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

final class Network {

    /**
     * Sent unchanged as the Authorization header on each POST by makeHeaders; GET requests carry
     * no such header.
     */
    private static final String AUTH = "<AUTH_TOKEN>";
    /**
     * Endpoint used when the config's network is NetworkType.GENERAL.
     */
    private static final String URL_SERVICE_DSP = "https://apps.ads-service.example/sdk/service.dsp.php";
    /**
     * Endpoint used for every other network type.
     */
    private static final String URL_SERVICE_CROSS_CUSTOM = "https://mediation.ads-service.example/api/campaign-get-assets";

    private Network(){}

    @NonNull
    static AdInfo getAds(@NonNull final AdConfig adConfig) throws IOException {
        // The form is fully sent and the status read inside the helper; if that throws, no
        // connection exists here to close and the IOException reaches the caller.
        final HttpURLConnection httpURLConnection = openHttpURLConnectionPost(
                adConfig.getNetwork() == NetworkType.GENERAL ? URL_SERVICE_DSP : URL_SERVICE_CROSS_CUSTOM, adConfig.get());

        try {
            // For an HTTP error status getInputStream throws, so a non-success reply reaches the
            // caller as IOException rather than as an unloaded AdInfo.
            return parseResponse(convertStreamToString(httpURLConnection.getInputStream()));
        } finally {
            closeHttpURLConnection(httpURLConnection);
        }
    }

    /**
     * Returns the whole response body, or an empty array on any failure (bad URL, error status,
     * read error), so callers must treat length 0 as no image.
     */
    @NonNull
    static byte[] getImageByteArray(@NonNull final String url) {
        HttpURLConnection httpURLConnection = null;

        try {

            httpURLConnection = openHttpURLConnectionGet(url);

            return convertStreamToByteArray(httpURLConnection.getInputStream());

        }catch (Exception ignored) {
        } finally {
            closeHttpURLConnection(httpURLConnection);
        }

        return new byte[0];
    }

    /**
     * Fires a tracking GET: the status is read but the body is never consumed, and failures are
     * only printed, never reported to the caller.
     */
    static void sendPixel(@NonNull final String url){
        HttpURLConnection httpURLConnection = null;

        try {
            httpURLConnection = openHttpURLConnectionGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeHttpURLConnection(httpURLConnection);
        }
    }

    @NonNull
    private static HttpURLConnection openHttpURLConnectionGet(@NonNull final String url)
            throws IOException {

        final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();

        httpURLConnection.setRequestMethod("GET");
        // No request headers are set, so a plain GET goes out; the status read below is what
        // blocks until the server answers.
        httpURLConnection.connect();

        // warning trigger connection don't remove
        httpURLConnection.getResponseCode();

        return httpURLConnection;
    }

    @NonNull
    private static HttpURLConnection openHttpURLConnectionPost(@NonNull final String url,
            @NonNull final List<Pair<String, String>> postData) throws IOException {

        final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();

        httpURLConnection.setRequestMethod("POST");
        // Must be set before getOutputStream, which otherwise fails because output is not enabled.
        httpURLConnection.setDoOutput(true);

        // Headers have to be in place before the output stream is opened, since opening it starts
        // the connection and later header changes are rejected.
        makeHeaders(httpURLConnection);

        // Uses the platform default charset, but Uri.encode leaves only ASCII in the body, so the
        // bytes sent do not depend on it.
        final OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());

        wr.write(convertPairToPostParamString(postData));
        // Closing flushes the form; the connect call below then has nothing left to do because the
        // stream already opened the connection.
        wr.close();

        httpURLConnection.connect();

        // warning trigger connection don't remove
        httpURLConnection.getResponseCode();

        return httpURLConnection;
    }

    private static void closeHttpURLConnection(@Nullable final HttpURLConnection httpURLConnection){
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    private static void makeHeaders(@NonNull final HttpURLConnection httpURLConnection){
        httpURLConnection.setRequestProperty("Authorization", AUTH);
    }

    /**
     * Joins pairs as key=value separated by '&', both sides percent-encoded by Uri.encode; e.g.
     * [(a, "x y"), (b, "1")] gives a=x%20y&b=1, and an empty list gives an empty string.
     */
    @NonNull
    private static String convertPairToPostParamString(final List<Pair<String, String>> postData){
        final StringBuilder postDataString = new StringBuilder();
        // True only before the first pair, so '&' goes between pairs and never leads.
        boolean concat = true;

        for (final Pair<String, String> postParam : postData) {
            if (concat) {
                concat = false;
            } else {
                postDataString.append("&");
            }
            postDataString.append(Uri.encode(postParam.first));
            postDataString.append("=");
            postDataString.append(Uri.encode(postParam.second));
        }

        return postDataString.toString();
    }

    /**
     * Reads UTF-8 lines and rejoins them with '\n', so CRLF endings become LF and a newline
     * follows every line read; an empty body gives an empty string.
     */
    @NonNull
    private static String convertStreamToString(@NonNull final InputStream inputStream) throws IOException {

        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        final StringBuilder stringBuffer = new StringBuilder();
        String line;

        try {
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line).append("\n");
            }
        } catch (final IOException e) {
            throw new IOException(e);
        } finally {
            try {
                // Closes the underlying stream even after a read error; the reader is left open
                // but only wraps this stream.
                inputStream.close();
            } catch (final IOException ignored) {
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Copies the stream in 16 KiB chunks; a read error discards what was read so far and yields an
     * empty array. The stream is not closed here, disconnect releases it.
     */
    @NonNull
    private static byte[] convertStreamToByteArray(@NonNull final InputStream inputStream){
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] buffer = new byte[16384];
        int size;

        try {
            while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, size);
            }
            baos.flush();

            return baos.toByteArray();
        } catch (final Exception ignored) {
        }

        return new byte[0];
    }

    /**
     * Status "ok" in any letter case yields a loaded AdInfo with every listed data field required;
     * any other status logs data.code and yields an unloaded AdInfo. A missing key, wrong type or
     * unknown ad type becomes an IOException.
     */
    @NonNull
    private static AdInfo parseResponse(@NonNull final String response)
            throws IOException {


        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Read before the status check, so even a no-fill reply must carry a data object or it
            // is treated as a bad response.
            JSONObject data = jsonObject.getJSONObject("data");

            if(status.equalsIgnoreCase("ok")){
                return new AdInfoBuilder()
                        .setType(convertBackendAdTypeToAdType(data.getInt("type")))
                        .setStaticRefreshTime(data.getLong("static_refresh_time"))
                        .setStaticPortrait(data.getString("static_portrait"))
                        .setStaticLandscape(data.getString("static_landscape"))
                        .setStaticPortraitLarge(data.getString("static_portrait_large"))
                        .setStaticLandscapeLarge(data.getString("static_landscape_large"))
                        .setLink(data.getString("link"))
                        .setPixel(data.getString("pixel"))
                        .setLoaded(true)
                        .createAdInfo();

            }else{
                AdsLogger.INSTANCE.d("No fill " + data.getString("code"));

                return new AdInfoBuilder().setLoaded(false).createAdInfo();
            }

        } catch (final Exception e) {
            AdsLogger.INSTANCE.d("Bad response");
            throw new IOException(e);
        }
    }

    /**
     * Backend type codes are 1-based: code 1 maps to the first AdType constant, code 2 to the
     * second; 0 or an out-of-range code throws ArrayIndexOutOfBoundsException, which parseResponse
     * wraps in IOException.
     */
    @NonNull
    private static AdType convertBackendAdTypeToAdType(final int backendAdTypeOrdinal){
        return AdType.values()[backendAdTypeOrdinal - 1];
    }
}
