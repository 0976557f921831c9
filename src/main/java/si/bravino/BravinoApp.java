package si.bravino;

import android.app.Application;
import android.content.Context;

import app.log.LogTree;

import d.c.a.b0;
import d.c.a.f0;
import d.c.a.q0.s;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import timber.log.Timber;

public class BravinoApp extends Application {
    public f0 appComponent;

    @Override
    public void onCreate() {
        // Runs before the tree below is planted.
        Timber.ALL_TREES.d("onCreate");
        super.onCreate();
        Timber.plant(new LogTree());

        b0.a_2 builder = new b0.a_2(null);
        builder.a = new d.c.a.a_2.b_2(this);
        if (builder.a == null) {
            throw new IllegalStateException(d.c.a.a_2.b_2.class.getCanonicalName() + " must be set");
        }

        // The builder must have its field set before this line builds the component.
        this.appComponent = new b0(builder, null).N.get();

        s.d_4 = 2;

        // An UndeliverableException whose cause is d.c.a.p0.e_2 returns silently; every other
        // error goes to the error-level log call.
        RxJavaPlugins.setErrorHandler(err -> {
            if (err instanceof UndeliverableException) {
                if (err.getCause() instanceof d.c.a.p0.e_2) {
                    return;
                }
            }
            Timber.ALL_TREES.e("Undeliverable exception received, not sure what to do", err);
        });
    }

    /**
     * Throws ClassCastException unless the application context is a BravinoApp. Returns null if
     * called before onCreate sets the field.
     */
    public static f0 getAppComponent(Context context) {
        return ((BravinoApp)context.getApplicationContext()).appComponent;
    }
}
