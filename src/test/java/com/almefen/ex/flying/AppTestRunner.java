/*
 * A static initialiser runs when the runner class loads, so both URL properties exist before
 * Robolectric creates the application. The doNotAcquire entries make sandboxed tests load this
 * class, the apiserver package and Gson from the outer loader. That keeps SERVER one shared
 * object, and Gson values such as the JsonObjects it returns have the same class on both sides.
 */
package com.almefen.ex.flying;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import apiserver.ApiServer;

/**
 * Starts the replacement API server once, before any application is created, and points the app's
 * URL settings at it. The server stays outside Robolectric's sandbox, so every test talks to the
 * same server object that the app reaches over HTTP.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final ApiServer SERVER = ApiServer.start(0);

    static {
        // Both bases name the one server, so API calls and WeChat calls from the app reach the
        // same place.
        System.setProperty("flying.api.base", SERVER.baseUrl());
        System.setProperty("flying.wechat.base", SERVER.baseUrl());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(AppTestRunner.class.getName())
                .doNotAcquirePackage("apiserver")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}
