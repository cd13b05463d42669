package com.zendenor.chedian.support.api;

import com.zendenor.chedian.App;
import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.service.ShopApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the shop server at the api_base_url setting and hands out its
 * ShopApi.
 */
public class ApiService {

    private final ShopApi api;

    public ApiService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        api = retrofit.create(ShopApi.class);
    }

    public ShopApi getApi() {
        return api;
    }
}
