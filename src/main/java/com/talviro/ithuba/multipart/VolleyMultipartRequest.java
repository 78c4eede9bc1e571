/*
 * Builds a multipart/form-data body for a Volley request from the text fields returned by
 * getParams and the file parts returned by getFileData. Subclasses override getFileData (and
 * usually getParams) to supply them. getBodyContentType and getBody share one boundary string that
 * is fixed when the request is created, so the header and the body delimiters match. The raw
 * NetworkResponse goes to the listener without parsing, along with cache headers taken from the
 * response.
 */
package com.talviro.ithuba.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TWO_HYPHENS = "--";
    private static final String LINE_END = "\r\n";
    /**
     * Made of a fixed prefix and the creation time in milliseconds. Being final, it stays the same
     * if Volley calls getBody more than once, so the body always agrees with the content-type
     * header.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Returning null means a plain instance sends only text fields. Subclasses map form field
     * names to file parts here.
     */
    protected Map<String, DataPart> getFileData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole body is assembled in memory. Each part is a delimiter line, its headers, a
        // blank line, the content and a closing CRLF.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value drops the field entirely rather than sending it as an empty
                    // string.
                    if (entry.getValue() == null) continue;
                    // With boundary "apiclient-123" the delimiter line is "--apiclient-123\r\n".
                    dos.writeBytes(TWO_HYPHENS + boundary + LINE_END);
                    // writeBytes keeps only the low byte of each char, so keys and header text
                    // must be plain ASCII. Values below go through getParamsEncoding instead.
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    dos.write(entry.getValue().getBytes(getParamsEncoding()));
                    dos.writeBytes(LINE_END);
                }
            }
            Map<String, DataPart> files = getFileData();
            if (files != null) {
                for (Map.Entry<String, DataPart> entry : files.entrySet()) {
                    DataPart part = entry.getValue();
                    dos.writeBytes(TWO_HYPHENS + boundary + LINE_END);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END);
                    dos.writeBytes("Content-Type: " + part.getType() + LINE_END + LINE_END);
                    // getContent reads the file at this moment, so a missing or unreadable file
                    // fails the whole body here.
                    dos.write(part.getContent());
                    dos.writeBytes(LINE_END);
                }
            }
            // The closing delimiter ends with two extra hyphens. It is written even when there are
            // no parts at all.
            dos.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
            return bos.toByteArray();
        } catch (IOException e) {
            // IOException from writing or from reading a file is rethrown as AuthFailureError, the
            // only checked exception getBody may declare.
            throw new AuthFailureError("Could not build the multipart body", e);
        }
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // A null listener is allowed; the response is then dropped silently.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * Holds a File reference rather than bytes, so content is read each time getContent is called.
     * The file must still exist when the body is built.
     */
    public static class DataPart {
        private final String fileName;
        private final File file;
        private final String type;

        public DataPart(String fileName, File file, String type) {
            this.fileName = fileName;
            this.file = file;
            // A null MIME type falls back to the generic binary type.
            this.type = type == null ? "application/octet-stream" : type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() throws IOException {
            return readFile(file);
        }

        public String getType() {
            return type;
        }

        /**
         * Copies the stream in 8 KB chunks until read returns -1. The finally block closes the
         * input even when a read fails.
         */
        private static byte[] readFile(File file) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return out.toByteArray();
        }
    }
}
