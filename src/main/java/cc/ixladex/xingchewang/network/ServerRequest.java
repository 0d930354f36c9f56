/*
 * Sends POST requests through xUtils to paths under one fixed server address, handing the reply to
 * the caller's callback.
 */
package cc.ixladex.xingchewang.network;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ServerRequest {
    public static String address = "http://www.carservice.example:8989/app/";

    public static void send(String url, RequestParams params, RequestCallBack imp) {
        HttpUtils http = new HttpUtils();
        // The url is appended as given, so "login" becomes the address followed by login, and a
        // leading slash would double the separator.
        http.send(HttpRequest.HttpMethod.POST, address+url, params, imp);
    }
}
