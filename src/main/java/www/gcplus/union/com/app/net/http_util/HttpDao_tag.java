/*
 * Sends form-encoded POST requests and returns the tag paired with the JSON part of the reply.
 * post and postHttpS build the body the same way, open the connection through the base class's
 * setParamConn_HttpS, write the body, and read the reply lines only on a 200 status. In both, the
 * finally block trims the text to the span from the first "{" to the last "}", and a return there
 * replaces any return from the try or catch. They differ in that the catch in postHttpS does not
 * return and postHttpS declares the two security exceptions.
 */
package www.gcplus.union.com.app.net.http_util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class HttpDao_tag extends HttpBase {
	/**
	 * Same text as the "net" and "local" type values handled in RequestControl.getHost.
	 */
	public static String Code = "net";
    public static String DeCode = "local";
    private static HttpDao_tag ourInstance = new HttpDao_tag();

    public static HttpDao_tag getInstance() {
        return ourInstance;
    }

    private HttpDao_tag() {
    }

    /**
     * Returns {tag as text, body}; the body is "" on a non-200 status, on an exception, or when
     * the response holds no braces. Callers rely on that empty string to spot failure.
     */
    public String[] post(Context context, String Url, Map<String, Object> data, int tag) {
        HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

        StringBuffer result = new StringBuffer();
    	StringBuffer sb = new StringBuffer();

    	// Each key and value is URL-encoded and joined as key=value&; HashMap gives no fixed
    	// order, so {a=1, b="x y"} may come out as "a=1&b=x+y&" before the trailing "&" is cut. On
    	// an encoding failure the loop stops with what was built so far.
    	for (Map.Entry<String, Object> entry : data.entrySet()) {
    		try {
				sb.append(URLEncoder.encode(entry.getKey() + "", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
    		sb.append("=");

			try {
				sb.append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
    		sb.append("&");
    	}
    	// Guards an empty map, where there is no trailing "&" to remove.
    	if (sb.length() > 0)
        	sb.deleteCharAt(sb.length() - 1);
		try {
			URL url = new URL(Url);
			Log.i("TTT","网络请求"+Url+"=="+tag);
			urlConnection = super.setParamConn_HttpS(url);
			byte[] bs = sb.toString().getBytes();
			urlConnection.setRequestProperty("Content-Length",String.valueOf(sb.length()) );
			urlConnection.getOutputStream().write(bs);
			int code = urlConnection.getResponseCode();
			// For a non-200 status nothing has been read, so the finally block finds no braces and
			// the empty body stands.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.i("TTT","服务器异常"+code+"=="+tag);
				return new String[]{tag+"",""};
			}

			InputStream in = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets a "/n" prefix; the brace trimming in finally drops any text
				// before the first "{", so "/n{"a":1}" becomes {"a":1}.
				result.append("/n");
				result.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TTT","异常"+e.getLocalizedMessage());
			return new String[]{tag+"",""};
		}
		finally {
			if (urlConnection != null){
				urlConnection.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String res = result.toString();
			Log.i("TTT","HttpUrlConnnewUtil运行了finally"+res+"=="+tag);
			// Because this return sits in finally, an exception thrown mid-read after both braces
			// have arrived yields the partial text rather than the catch's empty body.
			if((res.contains("{")) && (res.contains("}"))){
				res = res.substring(res.indexOf("{"),res.lastIndexOf("}")+1);
				res = res + "";
            	return new String[]{tag+"",res};
			}
		}
		return new String[]{tag+"",""};
    }

	public String[] postHttpS(Context context, String Url, Map<String, Object> data, int tag) throws NoSuchAlgorithmException, KeyManagementException {
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;

		StringBuffer result = new StringBuffer();
		StringBuffer sb = new StringBuffer();

		for (Map.Entry<String, Object> entry : data.entrySet()) {
			try {
				sb.append(URLEncoder.encode(entry.getKey() + "", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
			sb.append("=");

			try {
				sb.append(URLEncoder.encode(entry.getValue() + "", "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				break;
			}
			sb.append("&");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		try {
			URL url = new URL(Url);
			Log.i("TTT","HttpsUrlConnnewUtil请求的url"+Url+"=="+tag);
			urlConnection = super.setParamConn_HttpS(url);
			byte[] bs = sb.toString().getBytes();
			urlConnection.setRequestProperty("Content-Length",String.valueOf(sb.length()) );
			urlConnection.getOutputStream().write(bs);
			int code = urlConnection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.i("TTT","服务器异常"+code+"=="+tag);
				return new String[]{tag+"",""};
			}

			InputStream in = urlConnection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append("/n");
				result.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TTT","网络请求异常"+e.getLocalizedMessage());
		}
		finally {
			if (null != urlConnection)
				urlConnection.disconnect();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			String res = result.toString();
			Log.i("TTT","HttpUrlConnnewUtil运行了finally"+res+"=="+tag);
			if((res.contains("{")) && (res.contains("}"))){
				res = res.substring(res.indexOf("{"),res.lastIndexOf("}")+1);
				res = res + "";

				return new String[]{tag+"",res};
			}
		}
		return new String[]{tag+"",""};
	}
}
