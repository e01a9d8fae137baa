package com.cyneren.android.weidian;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import backend.Backend;

/**
 * Robolectric with the backend replacement: its package is left to the system class loader, so every sandbox and
 * the test code share one server and its state; the server starts once per JVM, before the first test.
 */
public class WeidianRunner extends RobolectricTestRunner {
	public WeidianRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		super.beforeTest(sandbox, method, bootstrappedMethod);
		// after the sandbox's set-up: the server's TLS then uses the provider Robolectric installed (Conscrypt)
		Backend.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend")
				.build();
	}
}
