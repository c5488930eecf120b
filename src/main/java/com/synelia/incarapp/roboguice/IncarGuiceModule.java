/*
 * Guice module that binds five app-wide types to this app's implementations: the location drawable
 * provider, the HTTP client provider, the HTTP request interceptor, the push server registrar and
 * the action bar configurator. Any injector built from this module resolves those types to the
 * classes bound here.
 */
package com.synelia.incarapp.roboguice;

import com.google.inject.AbstractModule;
import com.synelia.gcm.PushRegistrar;
import com.synelia.http.HttpClientProvider;
import com.synelia.http.InterceptedHttpClientProvider;
import com.synelia.incarapp.activities.IncarActionBarConfigurator;
import com.synelia.incarapp.api.ApiConnector;
import com.synelia.incarapp.locations.DriverLocationDrawableProvider;
import com.synelia.navigation.MyLocationDrawableProvider;
import com.synelia.utils.DefaultActionBarConfigurator;

import org.apache.http.HttpRequestInterceptor;

public class IncarGuiceModule extends AbstractModule {

	/**
	 * Guice calls configure once while it builds the injector, and binding the same type twice
	 * fails injector creation.
	 */
	@Override
	protected void configure() {
		bind(MyLocationDrawableProvider.class).to(DriverLocationDrawableProvider.class);
		bind(HttpClientProvider.class).to(InterceptedHttpClientProvider.class);
		bind(HttpRequestInterceptor.class).to(ApiConnector.TokenInterceptor.class);
		bind(PushRegistrar.ServerRegistrar.class).to(ApiConnector.ServerRegistrar.class);
		bind(DefaultActionBarConfigurator.class).to(IncarActionBarConfigurator.class);
	}

}
