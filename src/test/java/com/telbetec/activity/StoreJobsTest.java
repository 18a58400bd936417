/*
 * Robolectric tests that drive the mall screens against the in-process shop server and check what
 * they show and which activity each tap starts. Before each test the login is stored as member 1
 * through SpUtlis; the agent test switches to member 2 first. Answers arrive from the network, so
 * each test polls with waitFor or waitForToast before it asserts, and reads the started Intent
 * from the activity's shadow instead of running the next screen. The expected counts, names and
 * ids all come from the server's seed data, which TestMyApplication resets for each test's
 * application, so a change to the seed changes these numbers.
 */
package com.telbetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetec.Screens;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.telbetec.www.StoreContainActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.telbetec.Screens.details;
import static com.telbetec.Screens.popup;
import static com.telbetec.Screens.row;
import static com.telbetec.Screens.text;
import static com.telbetec.Screens.waitFor;
import static com.telbetec.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall home, categories, search, details, favourites and the cart against the shop server's seed (7 sections, 3 banners, goods 1-10; member user_id 1). */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * Application context, used for the stored login and for building Intents by hand.
     */
    private Context app;

    /**
     * Runs before each test, so every screen starts logged in as member 1 unless a test overrides
     * it.
     */
    @Before
    public void loggedIn() {
        app = RuntimeEnvironment.getApplication();
        SpUtlis.setLogin(app, "1");
    }

    /**
     * Compares the favourite state by the drawable's source resource id: sscan means not
     * favourited and collpress means favourited.
     */
    private static int collectIcon(DetailsActivity details) {
        return shadowOf(((ImageView) details.findViewById(R.id.detail_collect_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mallHome() throws Exception {
        // Puts two of goods 7 with spec 701 in member 1's cart on the server before the mall
        // opens, so the cart badge must read "2".
        Screens.addToCart("7", "701", 2);
        MainTabNewActivity main = Screens.login("13800138000", "123456");
        ((ViewGroup) main.findViewById(R.id.tl_3)).getChildAt(1).performClick();
        // Row 0 of this list holds the banner pager, so 7 seeded sections give 8 rows.
        final ListView sections = main.findViewById(R.id.stort_home_listv);
        final ViewPager banner = row(sections, 0).findViewById(R.id.viewpager);
        final TextView badge = main.findViewById(R.id.cart_hinit);
        // Polls until the list, the banner pages and the badge all hold their expected values
        // together; each one fills from a server answer.
        waitFor(() -> sections.getCount() == 8 && banner.getAdapter().getCount() == 5 && "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        float height = 180 * main.getResources().getDisplayMetrics().density;   // the banner and its pictures at 180dp
        assertEquals(height, banner.getHeight(), 0.5);
        assertEquals(height, banner.getChildAt(0).getHeight(), 0.5);
        // Section rows line up with their ids here: the row at position 6 is named 滤芯 and opens
        // STORE_ID "6".
        View row = row(sections, 6);
        assertEquals("滤芯", text(row, R.id.store_name));

        sections.performItemClick(row, 6, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("6", open.getStringExtra("STORE_ID"));
        assertEquals("滤芯", open.getStringExtra("STORE_NAME"));
    }

    @Test
    public void agentSectionsFollowTheDivider() throws Exception {
        // Member 2 sees two more rows, 10 in all: the one at position 8 starts nothing, and the
        // 代理商专区 section at 9 opens store 8.
        SpUtlis.setLogin(app, "2");
        // StoreContainActivity holds the same home list; setup() takes it through create, start
        // and resume.
        ActivityController<StoreContainActivity> shown = Robolectric.buildActivity(StoreContainActivity.class).setup();
        StoreContainActivity host = shown.get();
        final ListView sections = host.findViewById(R.id.stort_home_listv);
        final ViewPager banner = row(sections, 0).findViewById(R.id.viewpager);
        waitFor(() -> sections.getCount() == 10 && banner.getAdapter().getCount() == 5);
        int page = banner.getCurrentItem();
        shown.pause().resume();   // paused, not stopped: the banner still moves one page per 5 s
        // Advances the main looper's clock by exactly 5 s, so the banner's timed step runs once
        // and the page moves by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(page + 1, banner.getCurrentItem());
        assertEquals("代理商专区", text(row(sections, 9), R.id.store_name));
        sections.performItemClick(null, 8, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        sections.performItemClick(null, 9, 0);
        assertEquals("8", shadowOf(host).getNextStartedActivity().getStringExtra("STORE_ID"));
    }

    @Test
    public void browseCategory() throws Exception {
        // Sends the same extras that the mall home's tap sends for category 6.
        StoreItemActivity items = Robolectric.buildActivity(StoreItemActivity.class, new Intent(app, StoreItemActivity.class)
                .putExtra("STORE_ID", "6").putExtra("STORE_NAME", "滤芯").putExtra("STORE_TYPE", "1")).setup().get();
        final ListView goods = items.findViewById(R.id.store_series_listv);
        waitFor(() -> goods.getCount() == 3);
        assertEquals("滤芯", text(items, R.id.store_item_title));
        View row = row(goods, 1);
        assertEquals("RO反渗透滤芯", text(row, R.id.series_title));
        assertEquals("TB0008", text(row, R.id.store_item_sn));
        assertEquals("299.00", text(row, R.id.store_item_pra));
        goods.performItemClick(row, 1, 0);
        Intent open = shadowOf(items).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), open.getComponent().getClassName());
        // Row 1 opens details for goods 8 under the extra key STORE_DETIAL, spelled as the app
        // spells it.
        assertEquals("8", open.getStringExtra("STORE_DETIAL"));
    }

    @Test
    public void searchWithHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Results come from a search request, so the count is polled.
        Screens.type(search, R.id.et_search_input, "滤芯");
        final ListView results = search.findViewById(R.id.ordre_popu_listview);
        waitFor(() -> results.getCount() == 3);
        // Clearing the text empties the results at once, with no wait, and shows the history panel
        // instead.
        Screens.type(search, R.id.et_search_input, "");
        assertEquals(0, results.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_history).getVisibility());
        Screens.type(search, R.id.et_search_input, "滤芯");
        waitFor(() -> results.getCount() == 3);
        // Tapping result 2 opens goods 9 and finishes the search screen.
        results.performItemClick(null, 2, 0);
        assertEquals("9", shadowOf(search).getNextStartedActivity().getStringExtra("STORE_DETIAL"));
        assertTrue(search.isFinishing());

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = again.findViewById(R.id.search_list);
        // A new search screen lists one history entry: the name of the goods that was tapped, not
        // the typed query.
        assertEquals(1, history.getCount());
        assertEquals("活性炭滤芯", text(row(history, 0), R.id.search_history));
        history.performItemClick(null, 0, 0);
        assertEquals("9", shadowOf(again).getNextStartedActivity().getStringExtra("STORE_DETIAL"));
        // After clearing, a third new screen shows no history, so the clear also empties what
        // later screens read.
        again.findViewById(R.id.search_clear).performClick();
        assertEquals(0, Robolectric.buildActivity(SearchActivity.class).setup().get().<ListView>findViewById(R.id.search_list).getCount());
    }

    @Test
    public void emptyCategoryAndNoSearchResult() throws Exception {
        // Category 99 is not in the seed, so the screen answers with a toast instead of a list.
        Robolectric.buildActivity(StoreItemActivity.class, new Intent(app, StoreItemActivity.class)
                .putExtra("STORE_ID", "99").putExtra("STORE_NAME", "无").putExtra("STORE_TYPE", "1")).setup();
        waitForToast("该产品没有分类");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Screens.type(search, R.id.et_search_input, "滤芯");   // its answer comes after the text changed
        Screens.type(search, R.id.et_search_input, "冰箱");
        waitForToast("没有找到相关商品");
        // Waits until OkHttp has no call still running, then drains the main looper, so the late
        // "滤芯" answer has been handled; the results list must still be hidden.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.ordre_popu_listview).getVisibility());
    }

    @Test
    public void productDetails() throws Exception {
        DetailsActivity details = details("1");
        assertEquals("家用RO反渗透净水器 R400", text(details, R.id.detial_title));
        // The price shows as a range over the goods' specs.
        assertEquals("¥1999.00~2299.00", text(details, R.id.detial_pra));
        assertEquals("销量：126", text(details, R.id.detial_salenum));
        assertEquals("http://shop.example/app/goods_desc.php?id=1",
                shadowOf((WebView) details.findViewById(R.id.detail_webView)).getLastLoadedUrl());
        // The model button opens a popup whose flow layout holds one tag per spec: two for goods
        // 1.
        details.findViewById(R.id.detail_model).performClick();
        ViewGroup specs = popup().findViewById(R.id.id_flowlayout);
        assertEquals(2, specs.getChildCount());
        assertEquals("加热版", ((TextView) specs.getChildAt(1)).getText().toString());
        // The cart icon opens SpActivity without adding anything.
        details.findViewById(R.id.detail_cart_img).performClick();
        assertEquals(SpActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        DetailsActivity details = details("2");
        // Goods 2 starts out not favourited in the seed.
        assertEquals(R.drawable.sscan, collectIcon(details));
        details.findViewById(R.id.detail_collect).performClick();
        waitForToast("收藏成功");
        assertEquals(R.drawable.collpress, collectIcon(details));

        // A new details screen reads the favourite state back from the server, so the change was
        // stored there and not only in the first screen.
        DetailsActivity again = details("2");
        assertEquals(R.drawable.collpress, collectIcon(again));
        again.findViewById(R.id.detail_collect).performClick();
        waitForToast("取消收藏");
        assertEquals(R.drawable.sscan, collectIcon(again));
        assertEquals(R.drawable.sscan, collectIcon(details("2")));

        // Goods 99 does not exist, so loading fails with 服务器错误 and leaves the screen with no goods
        // data.
        DetailsActivity gone = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("STORE_DETIAL", "99")).setup().get();
        waitForToast("服务器错误");
        gone.findViewById(R.id.detail_collect).performClick();   // no details came
        waitForToast("商品不存在");
    }

    @Test
    public void addToCart() throws Exception {
        DetailsActivity details = details("7");
        details.findViewById(R.id.detail_add_cart).performClick();
        View popup = popup();
        // With no spec chosen, the toast is already shown on return, so the test reads it without
        // waiting.
        popup.findViewById(R.id.detail_popu_addcart).performClick();
        assertEquals("请选择型号", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) popup.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        // Choosing the tag at index 1 shows that spec's price, formatted with one decimal here,
        // unlike the list's two.
        assertEquals("¥99.0", text(popup, R.id.detial_popu_pra));
        // The quantity starts at 1, so subtracting is refused with a toast instead of reaching 0.
        popup.findViewById(R.id.cart_item_subtract).performClick();
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        // Raises the quantity to 2, which the badge must show after the add.
        popup.findViewById(R.id.cart_item_add).performClick();
        popup.findViewById(R.id.detail_popu_addcart).performClick();
        final TextView badge = details.findViewById(R.id.cart_hinit);
        waitFor(() -> "2".equals(badge.getText().toString()));
        // The details screen now shows the chosen spec's name.
        assertEquals("三支装", text(details, R.id.detail_attr));
        // The server's cart for member 1 holds spec 702, the tag tapped at index 1.
        assertTrue(Screens.post(Screens.CART, "act", "selcart", "userid", "1").contains("\"goods_attr_id\":\"702\""));
    }
}
