package pods.o2o.com.Handler;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JSONParser {

    /** The server's address: the system property "pods.server", else the app's own server. */
    public static String server() {
        return System.getProperty("pods.server", "http://203.0.113.10:3000");
    }

    /** Sends the params form-encoded by "POST" or "PUT"; returns the answer's body, also of an error answer, or null when there is none. */
    public String makeMyHttpRequest(String url, String method, List<NameValuePair> params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpEntityEnclosingRequestBase request = "PUT".equals(method) ? new HttpPut(url) : new HttpPost(url);
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(request);
            return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
