package elreno;

import android.app.Application;

/**
 * The app's application class: reads the brand configuration once at start.
 */
public class ElrenoApplication extends Application {

    /**
     * Loads {@link ElrenoConfig} before any screen asks for it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ElrenoConfig.init(this);
    }
}
