package com.telbetec.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.miot.android.platform.MiotlinkPlatform;

import shopserver.ShopServer;

/**
 * Robolectric runs this in place of MyApplication (Test + the application's class name). SoLoader
 * has no native library folder here, so it runs in test mode. The app's shop URLs reach the
 * in-process replacement server through the JVM's HTTP proxy setting; each new application (each
 * test) starts from the server's seed data and the IoT platform stand-in's data file.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ShopServer.start().reset().pointJvmAtIt();
        MiotlinkPlatform.reset();
        super.onCreate();
        // Fresco keeps downloaded bytes in native memory, whose library the JVM lacks: the Java heap instead
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }
}
