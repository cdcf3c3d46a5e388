/*
 * Application subclass whose onCreate only defers to the platform default.
 */
package ixlanix.celimacliente;

import android.app.Application;

public class CelimaClienteApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
