/*
 * Application subclass whose start-up, after the base class's own, gives the shared image loader a
 * default configuration.
 */
package com.app.dingdong.client.application;

import com.base.app.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader.
 */
public class DDApplication extends BaseApplication {

    public static DDApplication getInstance() {
        return (DDApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first set-up of the loader takes effect; a configuration that already exists is
        // kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
