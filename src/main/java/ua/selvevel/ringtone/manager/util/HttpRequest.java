/*
 * Performs blocking HTTP requests with HttpURLConnection: GET with a URL-encoded query string, and
 * multipart/form-data POST with string and byte-array file parts. Both return an str_http_response
 * holding the status code and body. The code stays 0 when no status was obtained, and the body
 * stays empty unless the status is 200. POST can report upload progress of file parts through the
 * Progress callback.
 */
package ua.selvevel.ringtone.manager.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ua.selvevel.ringtone.manager.struct.str_http_params;
import ua.selvevel.ringtone.manager.struct.str_http_response;

public class HttpRequest {

    /**
     * progress is the cumulative number of file-part bytes written, progressMax is the total size
     * of all file parts. String parts are not counted.
     */
    public interface Progress {
        void onProgress(int progress, int progressMax);
    }

    /**
     * Null params sends no query string. Any exception before getResponseCode leaves code 0 and an
     * empty body.
     */
    public str_http_response GET(String urlString, HashMap<String, String> params){
        int code = 0;
        String result = "";

        InputStream iStream;

        try {
            Log.i("HTTP", urlString + (params != null ? ("?"+getPostDataString(params)) : ""));

            // The query is built the same way as in the log line above, so the logged URL matches
            // the requested one.
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(urlString + (params != null ? ("?"+getPostDataString(params)) : "") ).openConnection();
            httpUrlConnection.setReadTimeout(10000);
            httpUrlConnection.setConnectTimeout(10000);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(false);

            code = httpUrlConnection.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {

                iStream = httpUrlConnection.getInputStream();

                byte[] buffer = new byte[8192];
                int bytesRead = 0;
                ByteArrayOutputStream bo = new ByteArrayOutputStream();

                try {
                    // A read error mid-stream is printed, and the bytes collected so far are still
                    // returned as the body.
                    while( (bytesRead = iStream.read(buffer,0,buffer.length)) != -1 )
                        bo.write(buffer,0,bytesRead);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Bytes are decoded with the platform default charset.
                result = new String(bo.toByteArray());

                bo.close();
                iStream.close();
            }else{
                Log.i("responseCode", ""+code);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("HTTP", result + " ");

        return new str_http_response(code, result);
    }

    /**
     * Joins URL-encoded key=value pairs with &, for example {"term":"a b"} becomes "term=a+b".
     * Pair order follows HashMap iteration, not insertion order.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first) first = false;
            else result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * params must be non-null. A null list throws inside the try, which leaves code 0 and an empty
     * body.
     */
    public str_http_response POST(String urlString, ArrayList<str_http_params> params, Progress progress) {

        Log.i("HTTP", " " + urlString);

        int code = 0;
        String result = "";

        // The fixed multipart boundary. It must not occur inside any part's content, or the server
        // will split the body at the wrong place.
        String BOUNDARY = "PHUUTIILNO";

        // max is the total size of the file parts and step the running count of bytes sent.
        // Example: files of 3000 and 1000 bytes give max 4000 and progress reports of 2000, 3000
        // and 4000.
        int max = 0;
        int step = 0;

        HttpURLConnection httpUrlConnection = null;
        try {
            // total size of file parts, for progress reporting
            for (int i=0; i<params.size(); i++){
                if (params.get(i).getType() == str_http_params.TYPE_FILE)
                    max += ((byte[])params.get(i).getValue()).length;
            }

            httpUrlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            // Waits 15 s to connect but only 5 s between reads of the response.
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setConnectTimeout(15000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setUseCaches(false);

            httpUrlConnection.setRequestProperty("Content-Encoding", "gzip");
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
            httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

            DataOutputStream outputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
            // The leading CRLF forms an empty preamble before the first boundary line.
            outputStream.writeBytes("\r\n");

            for (int i = 0; i < params.size(); i++) {
                switch (params.get(i).getType()) {
                    case str_http_params.TYPE_STRING:
                        outputStream.writeBytes("--" + BOUNDARY + "\r\n");
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + params.get(i).getName() + "\"\r\n");
                        outputStream.writeBytes("\r\n");
                        // String values are URL-encoded inside the multipart body, so the server
                        // receives "a b" as "a+b" and must decode it.
                        outputStream.writeBytes(URLEncoder.encode((String)params.get(i).getValue(), "UTF-8"));
                        outputStream.writeBytes("\r\n");
                        break;
                    case str_http_params.TYPE_FILE:
                        outputStream.writeBytes("--" + BOUNDARY + "\r\n");
                        // The filename sent is the field name, and the part's Content-Type comes
                        // from the parameter.
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + params.get(i).getName() + "\";filename=\"" + params.get(i).getName() + "\"\r\n");
                        outputStream.writeBytes("Content-Type: " + params.get(i).getContentType() + "\r\n");
                        outputStream.writeBytes("\r\n");

                        byte[] arr = (byte[])params.get(i).getValue();
                        int sentBytes = 0;

                        // Writes in chunks of at most 2000 bytes so progress is reported during
                        // large uploads.
                        while(sentBytes < arr.length){
                            int chunkSize = arr.length - sentBytes;
                            if (chunkSize > 2000){
                                chunkSize = 2000;
                            }

                            outputStream.write(arr, sentBytes, chunkSize);
                            step += chunkSize;
                            sentBytes += chunkSize;

                            if (progress != null)
                                progress.onProgress(step, max);
                        }

                        outputStream.writeBytes("\r\n");
                        break;
                }
            }

            // The boundary followed by -- closes the multipart body.
            outputStream.writeBytes("--" + BOUNDARY + "--" + "\r\n");
            outputStream.flush();
            outputStream.close();

            // Read only after the request body is flushed and closed, so the upload finishes
            // before the status is awaited.
            code = httpUrlConnection.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                InputStream iStream = httpUrlConnection.getInputStream();

                byte[] buffer = new byte[8192];
                int bytesRead = 0;
                ByteArrayOutputStream bo = new ByteArrayOutputStream();

                try {
                    while( (bytesRead = iStream.read(buffer,0,buffer.length)) != -1 )
                        bo.write(buffer,0,bytesRead);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                result = new String(bo.toByteArray());

                bo.close();
                iStream.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Runs on success and after exceptions alike, releasing the connection in both cases.
            if (httpUrlConnection != null)
                httpUrlConnection.disconnect();
        }

        Log.i("HTTP", "["+code+"] " + result);

        return new str_http_response(code, result);
    }
}
