/*
 * Checks, under Robolectric and with the Play services package made to look installed, that c.a
 * returns the view built by PlusOneButtonCreatorImpl with its arguments passed through, and an a_2
 * when the URL is null.
 */
package com.google.android.gms.plus.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.google.android.gms.dynamic.d;
import com.google.android.gms.plus.a_2;
import com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlusOneCreatorTest {
    /** c keeps the creator it loaded: forget it, so that later tests run without Play services. */
    @After
    public void forgetTheCreator() throws Exception {
        Field instance = c.class.getDeclaredField("a");
        Field remote = d.class.getDeclaredField("remote");
        instance.setAccessible(true);
        remote.setAccessible(true);
        // get(null) works because a is a static field; remote is then set to null on the object
        // that field holds.
        remote.set(instance.get(null), null);
    }

    @Test
    public void remoteCreatorBuildsTheViewThroughProxyB() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);

        View view = c.a(app, 3, 1, "https://example.test/app", 7);

        // The recorded string is the transact code 1, then the four arguments 3, 1, the URL and 7,
        // in the order the parcel carried them.
        assertEquals("1 3 1 https://example.test/app 7", PlusOneButtonCreatorImpl.request);
        assertEquals("remote +1", ((TextView) view).getText().toString());
        View local = c.a(app, 3, 1, null, 7);
        assertEquals(a_2.class, local.getClass());
    }
}
