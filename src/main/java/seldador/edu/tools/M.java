package seldador.edu.tools;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application Context for code that has no other way to reach
 * it (the operations, MatrixBuffer).
 */
public class M extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so c() returns null until the application has been created.
        context = getApplicationContext();
    }

    public static Context c() {
        return context;
    }
}
