/*
 * Groups three server-facing helpers. A push registrar posts or deletes the device's GCM
 * registration at the notifications endpoint. An HTTP interceptor adds the stored SSO token as the
 * Authorization header of outgoing requests while the user is logged in. A lookup fetches one
 * order's details as JSON. Each helper works only through its injected HttpHandler or
 * LoginPreferences, never through the others.
 */
package com.synelia.incarapp.api;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;
import com.synelia.entity.GcmRegistration;
import com.synelia.entity.json.GcmRegistrationJsonParser;
import com.synelia.gcm.PushRegistrar;
import com.synelia.http.HttpHandler;
import com.synelia.incarapp.LoginPreferences;
import com.synelia.navigation.RouteProvider;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConnector {

    public static class ServerRegistrar implements PushRegistrar.ServerRegistrar {

        @Inject
        private HttpHandler httpHandler;

        @Inject
        private GcmRegistrationJsonParser gcmRegistrationJsonParser;

        @Override
        public boolean register(GcmRegistration gcmRegistration) throws IOException {
            final String url =  "https://driver.ridehail.example/notifications/cabs";
            boolean result = false;
            // Only a JSON serialization failure yields false, after a log under TAG; an
            // IOException from the post goes to the caller instead.
            try {
                httpHandler.executePost(url, gcmRegistrationJsonParser.toJson(gcmRegistration).toString());
                result = true;
            } catch (JSONException e) {
                result = false;
                Log.e(TAG, "GCM registration parser error: " + e.getMessage());
            }
            return result;
        }

        @Override
        public boolean unregister(GcmRegistration gcmRegistration) throws IOException {
            final String url = "https://driver.ridehail.example/notifications/cabs";
            // No body is sent, and the result is true whenever the delete does not throw.
            httpHandler.executeDelete(url);
           return true;
        }
    }

    public static class TokenInterceptor implements  HttpRequestInterceptor {

        private static final String HEADER_AUTH = "Authorization";

        @Inject
        private LoginPreferences preferences;

        @Override
        public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {
            // Requests made while logged out go out without an Authorization header.
            if (preferences.isLoggedIn()) {
                request.addHeader(HEADER_AUTH, preferences.getSsoToken());
            }
        }
    }

    private static final String TAG = "API";

    @Inject
    private HttpHandler httpHandler;

    @Inject
    private Context context;

    @Inject
    private RouteProvider routeProvider;


    public JSONObject getOrderDetails(final long orderId) throws JSONException, IOException {
        // The order id is appended to the path, so id 42 requests .../orders/42.
        return httpHandler.getJSONFromWebservice("https://driver.ridehail.example/orders/"+orderId);
    }
}
