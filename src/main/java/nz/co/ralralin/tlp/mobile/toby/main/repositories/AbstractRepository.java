package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import android.content.Context;

import nz.co.ralralin.tlp.mobile.toby.core.connection.ApiService;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the repositories: keeps the context and base URL, opens the database and builds the
 * Retrofit service on the base URL, whose path must end in "/" (a bare host is fine).
 */
public abstract class AbstractRepository {

    protected Context context;
    protected TLPDatabase tlpDatabase;
    private String baseURL;
    private ApiService apiService;

    /**
     * initLiveData runs last, before the subclass constructor body and its field initialisers.
     */
    public AbstractRepository(String baseURL, Context context) {
        this.baseURL = baseURL;
        this.context = context;
        this.tlpDatabase = TLPDatabase.getInstance(context);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);

        initLiveData();
    }

    /**
     * Creates the live data of the subclass.
     */
    public abstract void initLiveData();

    public ApiService getApiService() {
        return apiService;
    }

    public Context getContext() {
        return context;
    }

    public Context getParentContext() {
        return context;
    }

    /**
     * The base URL followed by the path, with no query.
     */
    public String getAPIURL(String path) {
        return baseURL + path;
    }

    /**
     * A client builder with OkHttp's default certificate and host name checks.
     */
    protected OkHttpClient.Builder getUnsafeOkHttpClient() {
        return new OkHttpClient.Builder();
    }
}
