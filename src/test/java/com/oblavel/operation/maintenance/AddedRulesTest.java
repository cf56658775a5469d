/*
 * Robolectric tests for the address and port checks, HeaderInterceptor and PullToRefreshLayout.
 * The header test chains a recording interceptor behind the one under test, so requests are
 * captured with no network. The refresh test builds a 50-row list inside a FrameLayout and drives
 * pulls and scrolls on the main looper.
 */
package com.oblavel.operation.maintenance;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.login.HeaderInterceptor;
import com.oblavel.operation.maintenance.utils.ValidateUtils;
import com.oblavel.operation.maintenance.widget.refreshlayout.PullToRefreshLayout;
import com.oblavel.operation.maintenance.widget.refreshlayout.api.RefreshController;
import com.oblavel.operation.maintenance.widget.refreshlayout.listener.LoadMoreCallback;
import com.oblavel.operation.maintenance.widget.refreshlayout.listener.RefreshCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plain Application keeps the app's own application class out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddedRulesTest {

    @Test
    public void validatesAddressAndPort() {
        for (String ip : new String[]{"10.0.2.2", "127.0.0.1", "0.0.0.0", "255.255.255.255"}) {
            assertTrue(ip, ValidateUtils.isValidIp(ip));
        }
        // In order: empty, a part over 255, too few parts, too many parts, a leading zero,
        // non-digits, and a trailing port or slash, which the anchored matches() rejects.
        for (String ip : new String[]{"", "256.1.1.1", "1.2.3", "1.2.3.4.5", "01.2.3.4", "a.b.c.d", "1.2.3.4:80", "1.2.3.4/"}) {
            assertFalse(ip, ValidateUtils.isValidIp(ip));
        }
        for (String port : new String[]{"", "1", "8080", "65535"}) {
            assertTrue(port, ValidateUtils.isValidPort(port));
        }
        // 0 and 65536 fail the range check, -1, 80a and " 80" fail the digit pattern, and six
        // digits fail the length limit before any parse.
        for (String port : new String[]{"0", "65536", "-1", "80a", " 80", "123456"}) {
            assertFalse(port, ValidateUtils.isValidPort(port));
        }
    }

    @Test
    public void headerInterceptorSetsStoredHeaders() throws IOException {
        // Stores an empty Authorization value, so the first call checks replacement with an empty
        // value.
        HeaderInterceptor headers = new HeaderInterceptor.Builder().addHeaderParams("Authorization", "").build();
        final List<Request> sent = new ArrayList<>();
        // The second interceptor records what reaches it and answers with an empty 200, so execute
        // never opens a connection.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(headers).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) {
                sent.add(chain.request());
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(null, "")).build();
            }
        }).build();
        // The request already carries its own Authorization value, which the interceptor must
        // overwrite.
        Request request = new Request.Builder().url("http://localhost/login").header("Authorization", "old").build();
        client.newCall(request).execute();
        // Changed after the client is built, yet it takes effect on the next call because the map
        // is read on each request.
        headers.setHeaderParams("Authorization", "Bearer t1");
        client.newCall(request).execute();
        assertEquals("", sent.get(0).header("Authorization"));
        // Exactly one value, which shows header() replaced the old value rather than adding a
        // second beside it.
        assertEquals(1, sent.get(0).headers("Authorization").size());
        assertEquals("Bearer t1", sent.get(1).header("Authorization"));
    }

    @Test
    public void refreshLayoutCallsBack() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // 50 rows of 100 px give 5000 px of content, so the list can scroll both ways.
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        content.addView(list, -1, -1);
        // A second child beside the list checks that findList searches inside the container.
        content.addView(new TextView(activity));
        layout.addView(content, -1, -1);
        activity.setContentView(layout);
        // Running the looper lays the views out, and layout is when PullToRefreshLayout finds the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        final int[] calls = new int[2];
        layout.setOnRefreshListener(new RefreshCallback() {
            @Override
            public void onRefresh(@NonNull RefreshController controller) {
                assertSame(layout, controller.getLayout());
                calls[0]++;
            }
        });
        layout.setOnLoadMoreListener(new LoadMoreCallback() {
            @Override
            public void onLoadMore(@NonNull RefreshController controller) {
                calls[1]++;
            }
        });

        // The pull starts the spinner; its end animation (not run here) calls the registered listener.
        AppTestBase.pullDown(layout);
        assertTrue(layout.isRefreshing());
        // Reads SwipeRefreshLayout's private listener field and calls onRefresh on it directly;
        // that listener is the layout itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        assertEquals(1, calls[0]);
        layout.finishRefresh(500);
        // finishRefresh posts with the delay, so the looper must advance 500 ms before the spinner
        // stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(layout.isRefreshing());

        // Scrolling far down reaches the end and fires load-more once. The list is then away from
        // the top, so the layout reports that its child can scroll up.
        list.scrollBy(0, 100000);
        assertEquals(1, calls[1]);
        assertTrue(layout.canChildScrollUp());
        list.scrollBy(0, -300);
        // Reaching the end again without finishLoadMore is ignored, because loading is still set.
        list.scrollBy(0, 100000);
        assertEquals(1, calls[1]);
        layout.finishLoadMore();
        layout.setNoMoreData(true);
        list.scrollBy(0, -300);
        // loading is cleared but noMoreData is set, so reaching the end is still ignored.
        list.scrollBy(0, 100000);
        assertEquals(1, calls[1]);
        layout.setNoMoreData(false);
        list.scrollBy(0, -300);
        // With both flags clear, the next reach of the end makes the second call.
        list.scrollBy(0, 100000);
        assertEquals(2, calls[1]);

        // Away from the top the list (inside its container) scrolls instead of refreshing.
        AppTestBase.pullDown(layout);
        assertFalse(layout.isRefreshing());
    }
}
