package com.bralevo.middle.liveagent

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.bralevo.middle.data.Repository
import com.bralevo.middle.geturls.GetUrls
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveAgentChatHelper(
    private val repository: Repository,
    okHttpClient: OkHttpClient,
    private val getUrls: GetUrls
) {

    /**
     * Retrofit requires a base URL, but every call passes a full endpoint URL, so this placeholder
     * host is never contacted.
     */
    private val retrofit: LiveAgentApi = Retrofit.Builder().apply {
        baseUrl("http://localhost/")
        // A derived builder keeps the shared client's settings and adds logging only to this API's
        // copy.
        okHttpClient.newBuilder().apply {
            val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
                // Level NONE means the interceptor logs nothing; raise it to see request and
                // response traffic.
                level = HttpLoggingInterceptor.Level.NONE
            }
            addInterceptor(httpLoggingInterceptor)
        }.also {
            client(it.build())
        }
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build().create(LiveAgentApi::class.java)

    fun getChatUrl(): Single<String> {
        // Without a live-agent config the result is an error Single rather than a null or empty
        // URL.
        return  repository.getLicenseeSettings().chat.liveAgentChatConfig?.let { config ->
            val endpointUrl = config.endpointUrl
                .replace("{DEPARTMENT_ID}", config.departmentId)
                .replace("{API_KEY}", config.apiKey)

            // The department status maps to a chat URL, which GetUrls then resolves before user
            // fields are appended.
            retrofit.getDepartmentStatus(endpointUrl)
                .map( ChatUrlMapper( config ) )
                .flatMap { url -> getUrls.getUrl( url ) }
                .map { url ->
                    val returnUrl = StringBuilder( url )
                    // Each field is appended only when present, and values are not URL-encoded.
                    // The appends assume the resolved URL already has a query string.
                    repository.userInfo.playerInfoData?.firstName?.let { returnUrl.append( "&firstName=$it" ) }
                    repository.userInfo.playerInfoData?.lastName?.let { returnUrl.append( "&lastName=$it" ) }
                    repository.userInfo.playerInfoData?.email?.let { returnUrl.append( "&email=$it" ) }
                    returnUrl.toString()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        } ?: Single.error(NullPointerException("liveagent_chat_feature_config == null"))
    }
}
