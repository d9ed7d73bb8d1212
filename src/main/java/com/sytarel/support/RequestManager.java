/*
 * Sends a signed HTTP request to an API endpoint on a background thread and delivers the parsed
 * JSON answer through a callback on the thread that called send. Callers build a RequestManager,
 * add parameters, then call send once. Parameters go into the URL for GET and into a form list for
 * the other methods, and every value is also kept in extraParams for signing. send starts a
 * RequestTask, which runs executeRequest over one shared HttpClient and posts the outcome to a
 * ResponseHandler; the handler unwraps the meta/data envelope into onSuccess, onError or
 * onFailure.
 */
package com.sytarel.support;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytarel.AppUtils;
import com.sytarel.NMAdManager;
import com.sytarel.model.AppInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    /**
     * Expected to be exactly GET, POST, PUT or DELETE. With any other string, addParam still
     * records a value for signing but puts it in neither the URL nor the form, and executeRequest
     * returns null.
     */
    private String method = "";
    private String apiPath = "";
    private ResponseCallback callback = null;
    
    private String url = null;
    private ArrayList params = null;
    private ResponseHandler handler = null;
    private RequestTask task = null;
    /**
     * Holds every parameter added, including the three that send adds, keyed by name. A repeated
     * name keeps only its last value here, while the URL or form list keeps both.
     */
    private HashMap extraParams = new HashMap();
    private static HttpClient httpClient;
    private static String scriptExtension = "php";

    /**
     * The base URL comes from the sytarel.api.base system property when it is set; otherwise it is
     * the test or live default, chosen by NMAdManager's test mode. For example, apiPath "ads/list"
     * gives the base followed by "ads/list.php".
     */
    public RequestManager(Context context, String method, String apiPath) {
        this.method = method;
        this.apiPath = apiPath;
        
        if(NMAdManager.getInstance(context).isTestMode()) {
            this.url = System.getProperty("sytarel.api.base", "http://test.api.adsdk.example/") + this.apiPath + "." + scriptExtension;
        } else { 
            this.url = System.getProperty("sytarel.api.base", "http://api.adsdk.example/") + this.apiPath + "." + scriptExtension;
        }
    }

    /**
     * Returns a fixed string built only from literals, followed by code's decimal digits, so the
     * same code always gives the same text; send appends it to the signing input.
     */
    private String makeKey(int code){
        String str = "Class" + ("Class".length() + 4) + "a";
        String head = str.substring(0, 4);
        for (int j = 0; j < head.length(); j++){
            if (str.charAt(j) == Character.toUpperCase(head.charAt(j))){
                head = String.valueOf(Character.toLowerCase(str.charAt(j)));
                break;
            }
        }
        str = head + str.substring(5) + 190 + "classes".charAt(-2 + "classes".length());
        return str+code;
    }
    
    /**
     * Must be called once, after all parameters are added, on a thread with a Looper, because the
     * ResponseHandler created here binds to the calling thread. Always returns true; network and
     * parse errors arrive through the callback instead.
     */
    public boolean send(ResponseCallback callback) {
        long timestamp = new Date().getTime();
        
        addIntParam("sdk_ver", 5);
        addLongParam("timestamp", timestamp);
        // A random value from 100000000 to 199999999, always nine digits, so two otherwise equal
        // requests sign differently.
        addIntParam("nounce", 100000000+(int)(Math.random()*100000000));
        
        // The signing input is apiPath followed by each name and value in ascending name order;
        // for example, params b=2 and a=1 on path p give "pa1b2", and the fixed trailing fragments
        // follow.
        String  signString = apiPath;
        Object[] keys = extraParams.keySet().toArray();
        Arrays.sort(keys);
        for(Object key : keys) {
            String value = (String)extraParams.get(key);
            signString += key + value;
        }

        // 参数名由片段拼接而成
        String token = "POST".substring(2, 3) + "I";
        token += "GET".substring(0, 1) + "NA";
        token += "PUT".substring(2, 3);
        token += "PUT".substring(1, 2) + "R";
        token += "DELETE".substring(1, 2);

        signString += makeKey(ResourceUtils.pickCode(1000625478)) + AppInfo.signPart(7*Build.VERSION.SDK_INT)
                + ResourceUtils.makeToken() + ResourceUtils.makeSuffix();
        // The signature is added only after the signing input is complete, so it is never part of
        // what it signs; for GET it ends up last in the query string.
        addParam(token.toLowerCase(Locale.US), AppUtils.sha1(signString));
        
        this.callback = callback;
        // Each send gets a fresh handler and task, so a response to an earlier send on the same
        // object still goes to the earlier callback.
        handler = new ResponseHandler(this.callback);
        task = new RequestTask(handler);
        task.setRequest(method, url);
        
        // For GET, params is null because the values already sit in the URL, so the task receives
        // none.
        if(params != null) {
            for(Iterator itr=params.iterator(); itr.hasNext();) {
                BasicNameValuePair param = (BasicNameValuePair)itr.next();
                task.addParam(param);
            }
        }

        new Thread(task).start();

        return true;
     }
    
    /**
     * Lazily builds one client that all requests share; synchronized so that two first calls
     * cannot build two clients.
     */
    private static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Allows ten seconds to obtain a pooled connection and ten to connect, and thirty
            // seconds of read inactivity before the request fails with an IOException.
            final long MAX_TIMEOUT = 1000 * 10;
            ConnManagerParams.setTimeout(params, MAX_TIMEOUT);
            HttpConnectionParams.setConnectionTimeout(params, (int) MAX_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // The thread-safe connection manager lets concurrent RequestTask threads use this one
            // client.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            httpClient = new DefaultHttpClient(manager, params);
        }
        return httpClient;
    }
    /**
     * Returns the body only for status 200. Any other status, an unrecognised method, or an I/O or
     * protocol error gives null. Only POST and PUT attach the form entity; GET and DELETE send no
     * body.
     */
    private static String executeRequest(String method, String url, List params) {
        Log.d("RequestMgrLog", "Request Start: "+ url);
        String logString = "[Request]\n"+ url +"\n[" + method + " Parameters]\n";
        for (int i=0; i<params.size(); i++) {
            NameValuePair param = (NameValuePair)params.get(i);
            logString += param.getName() + " = "+ param.getValue() + "\n";
        }
        try {
            // The form entity is built for every method and URL-encodes names and values as UTF-8.
            UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            HttpClient http = getHttpClient();
            HttpResponse response = null;
            if(method.equals("GET")){
                response = http.execute(new HttpGet(url));               
            }else if (method.equals("POST")) {
                HttpPost request = new HttpPost(url);
                request.setEntity(postEntity);
                response = http.execute(request);
            }else if (method.equals("PUT")) {
                HttpPut request = new HttpPut(url);
                request.setEntity(postEntity);
                response = http.execute(request);
            }else if (method.equals("DELETE")) {
                HttpDelete delete = new HttpDelete(url);
                response = http.execute(delete);
            }
            if(response == null){
                Log.w("RequestMgrLog", url +" Response is null.");
                return null;
            }
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                String responseString = null;
                HttpEntity entity = response.getEntity();
                // A 200 answer with no entity yields null, which RequestTask then treats like an
                // unparsable reply.
                if (entity == null) {
                    responseString = null;
                } else {
                    responseString = EntityUtils.toString(entity, HTTP.UTF_8);
                }

                if (responseString != null) {
                    logString = logString + "[Response]\n" + responseString + "\n";
                } else {
                    logString += "null\n";
                }
                Log.d("RequestMgrLog", logString);
                return responseString;
            }else{
                Log.w("RequestMgrLog",url +" Wrong status code: "+status);
                // The unread answer holds its pooled connection until it is consumed.
                if (response.getEntity() != null) {
                    response.getEntity().consumeContent();
                }
            }

        } catch (UnsupportedEncodingException e) {
            Log.d("RequestMgrLog", e.getMessage());
        } catch (ClientProtocolException e) {
            Log.d("RequestMgrLog", e.getMessage());
        } catch (IOException e) {
            Log.d("RequestMgrLog", e.getMessage());
        }
        return null;
    }
    
    /**
     * Records the value for signing, then routes it by method. GET values are appended to the URL
     * without URL encoding, so they reach the server exactly as given.
     */
    public void addParam(String name, String value) {
        this.extraParams.put(name, value);
        if(this.method.equals("POST") || this.method.equals("PUT") || this.method.equals("DELETE")) {
            this.addPostParam(name, value);
        } else if (this.method.equals("GET")) {
            this.appendUrlParam(name, value);
        }
    }
    
    public void addIntParam(String name, int value) {
        this.addParam(name, String.valueOf(value));
    }

    public void addLongParam(String name, long value) {
        this.addParam(name, String.valueOf(value));
    }

    /**
     * Starts the query with ? on the first call and joins later ones with &; for example, a=1 then
     * b=2 gives url?a=1&b=2.
     */
    private void appendUrlParam(String name, String value) {
        if(!this.url.contains("?")) {
            this.url += "?";
        } else {
            this.url += "&";
        }
        this.url += name + "=" + value;
    }
    
    private void addPostParam(String name, String value) {
        if(this.params == null)
            this.params = new ArrayList();
        this.params.add(new BasicNameValuePair(name, value));        
    }
    
    /**
     * Created on the thread that calls send, so handleMessage runs there. Message 0 carries the
     * parsed reply or null; message 1 means executeRequest threw a RuntimeException.
     */
    public static class ResponseHandler extends Handler {
        private volatile boolean canceled = false;
        private ResponseCallback callback;
        
        public ResponseHandler(ResponseCallback callback) {
            this.callback = callback;
        }
        
        public void handleMessage(Message msg) {
            Log.d("RequestMgrLog", "Handling Response.");
            // When canceled is set, messages are logged and dropped without reaching the callback.
            if(this.canceled) {
                Log.d("RequestMgrLog", "Request has been canceled, stop handle response.");
            } else {
                switch (msg.what) {
                    case 0:              
                        if(this.callback != null) {
                            if(msg.obj != null) {
                                JSONObject result = ((JSONObject)msg.obj);
                                try {
                                    JSONObject meta = result.getJSONObject("meta");
                                    // Only meta.code 200 counts as success, and a missing data
                                    // field then gives onSuccess(null). Any other code goes to
                                    // onError. A missing meta, code, error_type or error_message
                                    // goes to onFailure instead.
                                    if(meta.getInt("code")==200) {
                                        if(result.has("data"))
                                            callback.onSuccess(result.get("data"));
                                        else
                                            callback.onSuccess(null);
                                    } else {
                                        callback.onError(meta.getInt("code"),
                                                         meta.getString("error_type"),
                                                         meta.getString("error_message"));
                                    }
                                    
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onFailure();
                                }
                            } else {
                                callback.onFailure();
                            }
                        }
                        break;
                    case 1:
                        this.callback.onFailure();
                        break;
                }
                super.handleMessage(msg);
            }
        }
        
        
    }
    
    /**
     * Holds its own method, URL and form list, so later addParam calls on the RequestManager do
     * not affect a task already built.
     */
    public static class RequestTask implements Runnable {
        private String method;
        private String url;
        private List params;
        private ResponseHandler handler = null;
        
        public RequestTask(ResponseHandler handler) {
            params = new ArrayList();
            this.handler = handler;
        }
        
        public void setRequest(String method, String url) {
            this.method = method;
            this.url = url;
        }
        
        public void addParam(NameValuePair param) {
            this.params.add(param);            
        }
        
        public void run() {
            JSONObject result = null;
            String resultString = null;
            try {
                // A RuntimeException from the request posts message 1 and skips parsing; checked
                // failures have already been turned into a null result inside executeRequest.
                resultString = executeRequest(this.method, this.url, this.params);
            } catch (RuntimeException e) {
                this.handler.obtainMessage(1).sendToTarget();
                return;
            }
            
            // Any parsing failure, including a null result string, leaves result null, and the
            // handler turns that into onFailure.
            try{
                result = new JSONObject(resultString);
            }catch (JSONException e) {
                Log.e("RequestMgrLog", "["+ this.url +"]Post response is not in JSON Object format: " + resultString);
            }catch (RuntimeException e) {
                Log.e("RequestMgrLog", "["+ this.url +"]Post response error: " + resultString);
            }
            
            handler.obtainMessage(0, result).sendToTarget();

        }

    }
    
    /**
     * For each send, the thread that called send gets exactly one of these: onSuccess for meta
     * code 200, onError for other codes, or onFailure when the reply is missing, is not JSON or
     * lacks expected fields.
     */
    public interface ResponseCallback {
        public abstract void onSuccess(Object o);
        public abstract void onError(int code, String errorType, String errorMessage);
        public abstract void onFailure();
    }
    
    /**
     * TLS socket factory for the Apache client, whose SSLContext uses TrustAllManager; create
     * builds one over an empty key store.
     */
    public static class TrustAllSocketFactory extends SSLSocketFactory {
        private SSLContext sslContext;
        public TrustAllSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            super(keyStore);
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{new TrustAllManager()}, null);
            } catch (Exception e) {}
        }
        
        public class TrustAllManager implements X509TrustManager {
            /**
             * Looked up once per manager. It is null when the platform offers no X509 trust
             * manager, and then every check below throws.
             */
            private final X509TrustManager defaultManager = findDefaultManager();

            /**
             * Initializing the factory with a null KeyStore selects the platform's default trusted
             * certificates; the first X509TrustManager it offers is used.
             */
            private X509TrustManager findDefaultManager() {
                try {
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    for (TrustManager tm : tmf.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            return (X509TrustManager) tm;
                        }
                    }
                } catch (GeneralSecurityException e) {}
                return null;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authtype) throws CertificateException {
                if (defaultManager == null) {
                    throw new CertificateException("No default trust manager");
                }
                defaultManager.checkClientTrusted(chain, authtype);
            }
            
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authtype) throws CertificateException {
                if (defaultManager == null) {
                    throw new CertificateException("No default trust manager");
                }
                defaultManager.checkServerTrusted(chain, authtype);
            }
            
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultManager == null ? new X509Certificate[0] : defaultManager.getAcceptedIssuers();
            }
        }
        
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
        
        /**
         * An empty key store is enough, because trust decisions go to the default manager rather
         * than to this store. Any failure is logged and null is returned, so callers must check
         * the result.
         */
        public static SSLSocketFactory create() {
            try {
                final KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                keystore.load(null, null);
                return new TrustAllSocketFactory(keystore);
            } catch (Throwable th) {
                  Log.d("RequestMgrLog", th.getMessage());
                  th.printStackTrace();                
            } 
            return null;
        }
    }
}
