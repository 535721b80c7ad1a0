/*
 * Builds one shared Retrofit client for the app's web service, picking the server from the suffix
 * of the app version string unless a stored "baseurl" setting overrides it. getInstance creates
 * the client on first use and returns that instance afterwards. The constructor wires an OkHttp
 * client with a header-adding interceptor and body-level logging, plus a lenient Gson converter
 * limited to @Expose fields. It then creates the WebServices proxy that callers get through
 * getWebServices.
 */
package com.dornenor.otis.otismobilemockup2.infrastructure;

import android.content.Context;
import android.os.Build;

import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    /**
     * Created lazily by getInstance and kept for the life of the process, so the first call fixes
     * the base URL.
     */
    private static RestClient restClient;
    private WebServices webServices;
    private Retrofit retrofit;
    private String baseUrl;

    private RestClient(String baseUrl, final Context context){
        // The interceptor lambda outlives this call, so it keeps the application context rather
        // than the Activity or other context passed in.
        final Context appContext = context.getApplicationContext();
        Interceptor headerInterceptor;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Runs for every request, reading the Android release, app version and device maker and
        // model each time. header() replaces any header of the same name already present, and
        // method and body carry over unchanged.
        headerInterceptor = chain -> {
            Request request = chain.request();
            String androidVersion = Build.VERSION.RELEASE;
            String appVersion = OTILibrary.getApplicationVersion(appContext);
            String deviceModel = Build.MANUFACTURER+" "+Build.MODEL;
            Request.Builder builder = request.newBuilder()
                    .header("X-Platform", "Android")
                    .header("X-Android-Version", androidVersion)
                    .header("X-App-Version", appVersion)
                    .header("X-Device-Model",deviceModel)
                    .method(request.method(), request.body());
            request = builder.build();
            return chain.proceed(request);
        };
        // The header interceptor is added before the logging one, so the logged request already
        // carries the X- headers.
        OkHttpClient okClient = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).
                readTimeout(100, TimeUnit.SECONDS).
                addInterceptor(headerInterceptor).
                addInterceptor(logging).
                build();
        // Lenient parsing accepts slightly malformed JSON, and only fields marked with Gson's
        // @Expose are read or written.
        Gson gson = new GsonBuilder()
                .setLenient()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

        this.baseUrl = baseUrl;
        webServices = retrofit.create(WebServices.class);
    }

    public static  RestClient getInstance(Context context) throws Exception{
        // Only the first call chooses a URL and builds the client; later calls return that
        // instance and ignore their context.
        if(restClient == null){
            String baseUrl;
            String appVersion = OTILibrary.getApplicationVersion(context);
            // Order matters because endsWith matches any tail: a version ending "UAT.TH" also ends
            // with "TH", so each UAT suffix is tested before its plain one. For example,
            // "2.1.UAT.TH" takes the second branch, not the "TH" branch. A version matching no
            // suffix falls through to the UAT default at the end.
            if(appVersion.endsWith("PT.TR"))
                baseUrl = "https://pilot.tourapi.example/";
            else if(appVersion.endsWith("UAT.TH"))
                baseUrl = "https://uat-th.tourapi.example/";
            else if(appVersion.endsWith("UAT.UAE"))
                baseUrl = "https://uat-uae.tourapi.example/";
            else if(appVersion.endsWith("UAT.ES"))
                baseUrl = "https://uat-es.tourapi.example/";
            else if(appVersion.endsWith("UAT.GR"))
                baseUrl = "https://uat-gr.tourapi.example/";
            else if(appVersion.endsWith("UAT.EG"))
                baseUrl = "https://uat-eg.tourapi.example/";
            else if(appVersion.endsWith("UAT.TN"))
                baseUrl = "https://uat-tn.tourapi.example/";
            else if(appVersion.endsWith("UAT.TZ"))
                baseUrl = "https://uat-tz.tourapi.example/";
            else if(appVersion.endsWith("TH"))
                baseUrl = "https://th.tourapi.example/";
            else if(appVersion.endsWith("UAE"))
                baseUrl = "https://uae.tourapi.example/";
            else if(appVersion.endsWith("ES"))
                baseUrl = "https://es.tourapi.example/";
            else if(appVersion.endsWith("GR"))
                baseUrl = "https://gr.tourapi.example/";
            else if(appVersion.endsWith("EG"))
                baseUrl = "https://eg.tourapi.example/";
            else if(appVersion.endsWith("TR"))
                baseUrl = "https://tourapi.example/";
            else if(appVersion.endsWith("TN"))
                baseUrl = "https://tn.tourapi.example/";
            else if(appVersion.endsWith("RU"))
                baseUrl = "https://ru.tourapi.example/";
            else if(appVersion.endsWith("VN"))
                baseUrl = "https://vn.tourapi.example/";
            else if(appVersion.endsWith("TZ"))
                baseUrl = "https://tz.tourapi.example/";
            else
                baseUrl = "https://uat.tourapi.example/";
            // A stored "baseurl" setting, when set, points the client at that server instead.
            String storedBaseUrl = VARIABLE_ORM.getVariable(context, "baseurl");
            // An empty stored value keeps the URL chosen from the version suffix.
            if (!storedBaseUrl.isEmpty())
                baseUrl = storedBaseUrl;
            restClient = new RestClient(baseUrl,context);
        }
        return restClient;
    }

    public WebServices getWebServices(){
        return  webServices;
    }
}
