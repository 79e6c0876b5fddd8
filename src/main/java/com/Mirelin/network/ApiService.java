/*
 * Declares the REST endpoints of the call service as a Retrofit interface.
 * AsyncManager.createApiService builds the implementation with a Gson converter, so each response
 * is parsed into a wrapper class of the match package, and the PUT phone-numbers body is written
 * as JSON. Each method only returns a Call, which the caller must execute or enqueue. auth posts
 * form fields and yields an ApiToken. Endpoints that take an Authorization header expect the
 * Bearer string from ApiToken.getAuthHeader, and @FormUrlEncoded methods send their @Field
 * arguments as a form body.
 */
package com.Mirelin.network;

import com.Mirelin.model.GateWays;
import com.Mirelin.network.match.GlobalCallLogs__;
import com.Mirelin.network.match.Me__;
import com.Mirelin.network.match.PhoneNumbers__;
import com.Mirelin.network.match.PriceCountries__;
import com.Mirelin.network.match.PriceCountry__;
import com.Mirelin.network.match.PutPhoneNumbers__;
import com.Mirelin.network.match.Who__;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths without a leading slash resolve under BASE_URL. The leading slash on /auth resolves from
 * the host root instead, which gives the same address here because BASE_URL has no path.
 */
public interface ApiService {
	
	// BASE URL
	final String BASE_URL = "https://api.callservice.example";	
	
	// GET API PRICES
	@GET("prices")
	Call<PriceCountries__> getPrices();
	
	// GET API PRICES (PAYS)
	@GET("prices/{link}")
	Call<PriceCountry__> getPrice(@Path("link")String countryLink);
		
	// GET API GATEWAYS
	@GET("gateways")
	Call<GateWays> getGateWays();
	
	// GET API WHO
	@GET("who")
	Call<Who__> who(@Query("email")String email, @Query("origin")String origin);
	
	// POST API AUTH
	@FormUrlEncoded
	@POST("/auth")
	Call<ApiToken> auth(@Field("email")String email, @Field("password")String password, @Field("origin")String origin);
	
	// GET API /me
	@GET("me")
	Call<Me__> getMe(@Header("Authorization") String tokenHeader);
	
	// PUT API /me
	@FormUrlEncoded
	@PUT("me")
	Call<Me__> updateMe(@Header("Authorization") String tokenHeader,
			// firstname
			@Field("firstname") String firstname,
			// lastname
			@Field("lastname") String lastname,
			// email
			@Field("email") String email,
			// company
			@Field("company") String company,
			// street_address
			@Field("street_address") String streetAddress,
			// zip_code
			@Field("zip_code") String zipCode,
			// city
			@Field("city") String city
			);
	
	// POST /calls (make 2 steps call)
	@FormUrlEncoded
	@POST("calls")
	Call<Void> makeCallTwoStep(
			@Field("number_in")String phoneNumberIn,
			@Field("number_out")String phoneNumberOut
			);
	
	// GET API /call-logs
	@GET("call-logs")
	Call<GlobalCallLogs__> getGlobalLog(
			@Header("Authorization") String tokenHeader,
			@Query("page")int page
			);
	
	// PUT /phone-numbers
	@Headers("Content-Type: application/json")
	@PUT("phone-numbers")
	Call<PhoneNumbers__> updatePhoneNumber(
			@Header("Authorization") String tokenHeader,
			@Body PutPhoneNumbers__ body
			);
}
