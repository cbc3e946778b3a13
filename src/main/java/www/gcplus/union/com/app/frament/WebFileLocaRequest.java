/*
 * Serves selected web requests from files bundled in the app's assets so the web view need not
 * fetch them over the network. The single method lowercases the requested URL and tests it against
 * a fixed chain of file-name patterns. The first pattern that matches opens the corresponding
 * asset and wraps its stream in a WebResourceResponse whose MIME type depends on the kind of file:
 * fonts, stylesheets, scripts or images. The class holds no state, so one instance can answer any
 * number of requests.
 */
package www.gcplus.union.com.app.frament;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stateless; the caller supplies the Context used to reach the asset manager on every call.
 */
public class WebFileLocaRequest {
	/**
	 * 返回我们需要替换的本地资源文件
	 * @param url 待替换的url
	 * @return 匹配到的本地资源，未匹配或读取失败时返回 null
	 */
	public WebResourceResponse getLocalResponse(Context context, String url) {

		if (url.toLowerCase().indexOf("SourceHanSerifCN-Heavy-4.otf".toLowerCase()) > 0) {
			// Starts as null so that a failed open falls through to a null return, and the caller
			// then loads the URL normally.
			WebResourceResponse response = null;
			try {
				// The stream is not closed here. The response carries it to the web view, which
				// reads the file from it.
				InputStream inputStream = context.getAssets().open("myfonts/SourceHanSerifCN-Heavy-4.otf");
				// Fonts are sent with the generic binary MIME type; the charset argument is passed
				// anyway because the constructor requires one.
				response = new WebResourceResponse("application/octet-stream", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}else if (url.toLowerCase().indexOf("PingFang-SC.ttf".toLowerCase()) > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("myfonts/PingFang-SC.ttf");
				response = new WebResourceResponse("application/octet-stream", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}else if (url.toLowerCase().indexOf("SourceHanSerifCN-Heavy.ttf".toLowerCase()) > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("myfonts/SourceHanSerifCN-Heavy.ttf");
				response = new WebResourceResponse("application/octet-stream", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		} else if (url.toLowerCase().indexOf("css/bootstrap.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/bootstrap.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/bscroll.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/bscroll.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/jquery-weui-swiper.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/jquery-weui-swiper.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/jquery-weui.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/jquery-weui.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/mobileselect.css") > 0) {
			WebResourceResponse response = null;
			try {
				// The pattern is lowercase so that it matches the lowercased URL, but the asset is
				// opened as "mobileSelect.css", because asset names are case-sensitive.
				InputStream inputStream = context.getAssets().open("css/mobileSelect.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/swiper.min.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/swiper.min.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/weui-redpatch.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/weui-redpatch.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/weui.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/weui.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("css/weui.min.css") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("css/weui.min.css");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("text/css", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/handlebars-v4.0.5.js") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("js/handlebars-v4.0.5.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/jquery-2.1.1.min.js") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("js/jquery-2.1.1.min.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/jquery-weui.js") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("js/jquery-weui.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/mobile-detect.min.js") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("js/mobile-detect.min.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/mobileselect.min.js") > 0) {
			WebResourceResponse response = null;
			try {
				// As with the stylesheet, a lowercase pattern is mapped to the mixed-case asset
				// name "mobileSelect.min.js".
				InputStream inputStream = context.getAssets().open("js/mobileSelect.min.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/swiper.min.js") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("js/swiper.min.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().indexOf("js/weui.min.js") > 0) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("js/weui.min.js");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("application/x-javascript", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		else if (url.toLowerCase().contains("favicon.ico")) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("favicon.ico");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("image/x-icon", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		} else if (url.toLowerCase().contains("images/loginback.png")) {
			WebResourceResponse response = null;
			try {
				// The URL pattern "images/loginback.png" matches whatever case the page uses, and
				// the asset is opened with its exact name "loginBack.png".
				InputStream inputStream = context.getAssets().open("images/loginBack.png");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("image/x-png", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}else if (url.toLowerCase().contains("images/nullbm.png")) {
			WebResourceResponse response = null;
			try {
				InputStream inputStream = context.getAssets().open("images/nullBM.png");
				// 需要指定MIME类型和CharSet
				response = new WebResourceResponse("image/x-png", "UTF-8", inputStream);
			} catch(IOException e) {
				e.printStackTrace();
			}
			return response;
		}
		// Reached when no pattern matches. The caller must treat null as "load from the network".
		return null;
	}

}
