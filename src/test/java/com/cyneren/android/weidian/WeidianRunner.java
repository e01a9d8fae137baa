package com.cyneren.android.weidian;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import backend.Backend;

/**
 * Robolectric with the backend replacement: its package is left to the system class loader, so every sandbox and
 * the test code share one server and its state; the server starts once per JVM.
 */
public class WeidianRunner extends RobolectricTestRunner {
	public WeidianRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		try {
			Backend.start();
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("backend")
				.build();
	}
}
