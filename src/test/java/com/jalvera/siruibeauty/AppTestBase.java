package com.jalvera.siruibeauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalvera.siruibeauty.cache.MySharedPreferences;
import com.jalvera.siruibeauty.fragment.PersonFragment;
import com.jalvera.siruibeauty.net.SRequestParams;
import com.jalvera.siruibeauty.payment.PayListenerUtils;
import com.jalvera.siruibeauty.utils.CommonUtils;
import com.jalvera.siruibeauty.utils.NetUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a freshly seeded shop server stand-in on url_index's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The customer account the tests sign in with.
     */
    protected static final String CUSTOMER = "13800138000";
    protected static final String PASSWORD = "123456";

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // The port must match url_index. A new server per test gives every test the same seeded
        // data.
        server = ShopServer.start(8080);
        // xUtils' cookie store keeps the database of the application it first met
        Field db = field(DbCookieStore.class, "db");
        // Reopens the database for the current application with the same config.
        db.set(DbCookieStore.INSTANCE, x.getDb(((DbManager) db.get(DbCookieStore.INSTANCE)).getDaoConfig()));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the singletons of the app and of xUtils outlive a test's application (and Robolectric closes its
        // databases): the next test's application starts them anew, as a new process would
        for (Class<?> type : new Class<?>[]{MySharedPreferences.class, PayListenerUtils.class, MainActivity.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields of the class's own type are cleared, which are the singleton
                // instances.
                if (field.getType() == type) {
                    setStatic(type, field.getName(), null);
                }
            }
        }
        // Other static state that outlives a test, set back to its starting values. 5 is
        // CommonUtils' default.
        PersonFragment.mPersonFragment = null;
        CommonUtils.MSG_CD_SEC = 5;
        // Clearing these lets the next test's application initialise xUtils, its databases and its
        // disk caches anew.
        setStatic(x.Ext.class, "app", null);
        ((Map<?, ?>) getStatic(Class.forName("org.xutils.db.DbManagerImpl"), "DAO_MAP")).clear();
        ((Map<?, ?>) getStatic(Class.forName("org.xutils.cache.LruDiskCache"), "DISK_CACHE_MAP")).clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** Runs the main looper, where xUtils answers, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of 25 ms, about 5 s, before failing. The condition is checked right
        // after each idle, so a ready condition passes without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Clicks as a person does, not within the 300 ms after the click before, which xUtils drops. */
    protected static void click(View view) throws Exception {
        // Zeroing lastClickTime makes the previous click look long past.
        setStatic(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        view.performClick();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Waits for the activity to start another one, and answers the intent it started. */
    protected static Intent nextStarted(Activity activity) throws Exception {
        // Peeks first, so the intent is consumed only once it exists.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the activity's view and answers the class of the activity that it started. */
    protected static String opened(Activity activity, int id) throws Exception {
        click(activity.findViewById(id));
        return nextStarted(activity).getComponent().getClassName();
    }

    protected static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs the customer in, as LoginActivity does, without its screen. */
    protected static void signIn(String account, String password) throws Exception {
        SRequestParams params = new SRequestParams(R.string.url_login);
        params.addParameter("username", account);
        params.addParameter("password", password);
        // A one-element holder that the callback can fill.
        final JSONObject[] answer = new JSONObject[1];
        NetUtils.postJson(params, new NetUtils.XCallBack() {
            @Override
            public void onResponse(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFail(JSONObject result) {
                answer[0] = result;
            }
        });
        // Either answer ends the wait, so a failed sign-in is not reported here.
        waitUntil(() -> answer[0] != null);
    }

    /** Drags a refresh layout as a finger does: down (dy > 0) refreshes, up loads more. */
    protected static void drag(View layout, int dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events at 0, 1 and 2 ms, at x 100 and y 400, 400 + dy and 400 + 2dy. For example, dy
            // 150 gives 400, 550 and 700.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 100, 400 + dy * i, 0));
        }
    }

    /** The server's API as another phone calls it (the doctor's); answers the cookie set. */
    protected static String api(String query, String cookie) throws Exception {
        // The same port the server was started on.
        URLConnection http = new URL("http://127.0.0.1:8080/api/" + query).openConnection();
        http.setRequestProperty("Cookie", cookie);
        http.getInputStream().close();
        // Returns only this response's Set-Cookie, which is null when the server sets none.
        return http.getHeaderField("Set-Cookie");
    }

    /** The rows that a list stand-in shows (its framework GridView). */
    protected static GridView rows(View recyclerView) {
        // Relies on the GridView being the first child.
        return (GridView) ((ViewGroup) recyclerView).getChildAt(0);
    }
}
