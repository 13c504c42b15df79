/*
 * Builds one Retrofit service for the payment server on first use and reuses it after that. Its
 * four calls get the product, check a user's payment, mark it delivered and send contact data,
 * with the JSON mapped by Gson.
 */
package com.telvevan.simplecameradisable.retrofit;

import androidx.core.content.ContextCompat;

import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.application.SimpleCameraDisableApp;
import com.telvevan.simplecameradisable.model.CheckPaymentResponse;
import com.telvevan.simplecameradisable.model.DeliveredResponse;
import com.telvevan.simplecameradisable.model.GetProductResponse;
import com.telvevan.simplecameradisable.model.UserDataBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The payment server of the Paymentwall sales; its address is the string payment_server_url.
 */
public class PaymentwallClient {

	public interface PaymentwallService {
		@GET("product")
		Call<GetProductResponse> getProduct();

		/**
		 * userId fills the path segment, e.g. "abc" requests payment/abc relative to the base URL.
		 */
		@GET("payment/{userId}")
		Call<CheckPaymentResponse> checkPaymentForUser(@Path("userId") String userId);

		@POST("delivered/{userId}")
		Call<DeliveredResponse> deliveredState(@Path("userId") String userId);

		@POST("user")
		Call<DeliveredResponse> sendUserDataToServer(@Body UserDataBody body);
	}

	private static PaymentwallService service;

	/**
	 * SimpleCameraDisableApp.onCreate must have run first, because the base URL is read from the
	 * application's resources.
	 */
	public static PaymentwallService getClient() {
		if (service == null) {
			SimpleCameraDisableApp app = SimpleCameraDisableApp.getInstance();
			// Retrofit requires the base URL to end with "/" so that the relative paths above
			// resolve under it.
			service = new Retrofit.Builder()
					.baseUrl(app.getString(R.string.payment_server_url))
					.addConverterFactory(GsonConverterFactory.create())
					// callbacks on the main thread, where they touch the screen
					.callbackExecutor(ContextCompat.getMainExecutor(app))
					.build()
					.create(PaymentwallService.class);
		}
		return service;
	}
}
