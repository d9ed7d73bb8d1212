/*
 * Drives the search screens end to end against a StubServer that is started fresh for each test.
 * The intent an input screen records is launched by hand as a results activity. Assertions then
 * read its list through Screen.texts, its adapter count, and the intents its rows start. The
 * helpers wait for the results' loading dialog to close, so assertions run only after the first
 * page has arrived. swipeUp drives paging with real touch events, and teardown waits for requests
 * to end before it stops the server.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Search: the search input, the results list, its paging and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        // Stopping the server first could leave this test's requests failing, with their answers
        // landing during the next test.
        Screen.finishRequests();
        server.stop();
    }

    /** The results screen that the intent opens, once its first page has come. */
    private static SearchContentActivity results(Intent intent) {
        SearchContentActivity results = Robolectric.buildActivity(SearchContentActivity.class, intent).setup().get();
        // The loading dialog closing marks the arrival of the first page's answer, so callers
        // never assert on a half-filled list.
        assertTrue(Screen.waitUntil(() -> !results.loadingDialog.isShowing()));
        return results;
    }

    /** Types the query into the search screen and taps its button. */
    private static SearchContentActivity search(String query) {
        SearchActivity input = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.et_search)).setText(query);
        input.findViewById(R.id.btn_search).performClick();
        // Robolectric only records the activity the search screen starts, so the recorded intent
        // is launched here by hand.
        return results(shadowOf(input).getNextStartedActivity());
    }

    private static Intent tap(SearchContentActivity results, int position) {
        ListView list = results.listView;
        // performItemClick needs the row's child view, whose index is the adapter position minus
        // the first visible position; for example, position 3 with row 1 at the top is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        return shadowOf(results).getNextStartedActivity();
    }

    /** A slow finger drag from the list's bottom to its top, then a pause and lift (no fling). */
    private static void swipeUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Starting 10 px above the bottom edge makes the down event land inside the list.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 ms apart, each covering a tenth of the way up, keep the drag slow.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10f, 0));
        }
        // The last move comes 2.1 s after the previous one, at the same spot, so the finger looks
        // at rest and the lift does not fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_MOVE, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3001, MotionEvent.ACTION_UP, x, 10, 0));
        // Settling lets the next page's request, if reaching the end started one, answer before
        // the caller checks.
        Screen.settle();
    }

    @Test
    public void aSearchFromTheMainScreenListsMatchingGamesAndArticles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        SearchActivity input = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText field = (EditText) input.findViewById(R.id.et_search);
        field.setText("星辰传说");
        // The keyboard's search action submits the query here, in place of the button the other
        // tests use.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        SearchContentActivity results = results(shadowOf(input).getNextStartedActivity());
        // games header, the game, articles header, then the newest matching article (12 comments)
        assertEquals(Arrays.asList("游戏", "星辰传说", "文章", "星辰传说新版本“流星雨”今日上线", "星辰传说"),
                Screen.texts(results.listView).subList(0, 5));
        // its row tells when it was last commented on (today)
        assertEquals("最近回复", Screen.texts(results.listView).get(5));
        // The count is one row per header, one game and ten articles, which is a first page of
        // ten.
        assertEquals(1 + 1 + 1 + 10, results.adapter.getCount());
        assertEquals("星辰传说", ((TextView) results.findViewById(R.id.text_title_bar)).getText().toString());
    }

    @Test
    public void aNewSearchReachingTheOpenResultsReplacesThem() {
        ActivityController<SearchContentActivity> controller = Robolectric.buildActivity(
                SearchContentActivity.class, new Intent().putExtra("content", "星辰传说")).setup();
        assertTrue(Screen.waitUntil(() -> !controller.get().loadingDialog.isShowing()));
        // An intent without the content extra leaves the results as they are; only an intent that
        // carries a query starts a new search.
        controller.newIntent(new Intent()); // back from an article: the results stay
        assertEquals("星辰传说", Screen.texts(controller.get().listView).get(1));
        controller.newIntent(new Intent().putExtra("content", "剑影江湖"));
        assertTrue(Screen.waitUntil(() -> !controller.get().loadingDialog.isShowing()));
        assertEquals(Arrays.asList("游戏", "剑影江湖"), Screen.texts(controller.get().listView).subList(0, 2));
        assertEquals("剑影江湖", ((TextView) controller.get().findViewById(R.id.text_title_bar)).getText().toString());
    }

    @Test
    public void anEmptyQueryIsRefused() {
        SearchActivity input = Robolectric.buildActivity(SearchActivity.class).setup().get();
        input.findViewById(R.id.btn_search).performClick();
        assertEquals(input.getString(R.string.search_content_cant_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void aQueryWithSpacesAndUrlSignsFindsItsArticle() {
        server.addArticle(2, "guide", "剑影江湖 连招A&B=C #1 100%心得");
        // The query holds spaces and the characters &, =, # and %, which must survive the
        // request's URL to match the article added above.
        SearchContentActivity results = search("江湖 连招A&B=C #1 100%");
        assertEquals(Arrays.asList("文章", "剑影江湖 连招A&B=C #1 100%心得", "剑影江湖"),
                Screen.texts(results.listView).subList(0, 3));
        assertEquals(1, results.articleResults.size());
    }

    @Test
    public void aTapOnAGameOpensThatGameAndOnAnArticleThatArticle() {
        SearchContentActivity results = search("星辰传说");

        // Position 0 is the games header, so position 1 is the game and position 3, past the
        // articles header, is the first article.
        Intent game = tap(results, 1);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("game_id", 0));
        assertEquals("星辰传说", game.getStringExtra("game_name"));
        assertEquals("search", game.getStringExtra("open_type"));
        assertEquals("search", game.getStringExtra("close_type"));

        Intent article = tap(results, 3);
        assertEquals(FeedActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("34", article.getStringExtra("feed_id"));
        assertEquals(server.url("/articles/34.html"), article.getStringExtra("url"));
        assertEquals("星辰传说新版本“流星雨”今日上线", article.getStringExtra("article_title"));
        assertEquals(12, article.getIntExtra("comment_count", 0));
        assertEquals("search", article.getStringExtra("close_type"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextResultsThenNoMore() {
        SearchContentActivity results = search("星辰传说");
        // At most five swipes are made, stopping as soon as the list holds more than its first ten
        // articles.
        for (int i = 0; i < 5 && results.articleResults.size() == 10; i++) {
            swipeUp(results.listView);
        }
        // 11 articles match: the second page starts after the first 10 and holds the oldest
        assertEquals(11, results.articleResults.size());
        assertEquals("新手入门：星辰传说前十级攻略", ((com.brarilio.gl.data.NewsItem) results.articleResults.get(10)).getArticle().getTitle());
        swipeUp(results.listView);
        List<String> texts = Screen.texts(results.listView);
        // The last visible text is the footer's end-of-results message, and the count stays at 11.
        assertEquals("没有更多了", texts.get(texts.size() - 1));
        assertEquals(11, results.articleResults.size());
    }

    @Test
    public void withoutGamesTheArticlesHeaderLeadsAndRowOneIsTheNewestArticle() {
        SearchContentActivity results = search("攻略");
        assertEquals("文章", Screen.texts(results.listView).get(0));
        // With no games section, position 1 is the first article rather than a game.
        assertEquals("遗落神殿副本通关攻略", tap(results, 1).getStringExtra("article_title"));
    }

    @Test
    public void aQueryOfSpacesReachesTheServerAndItsRefusalIsShown() {
        // Unlike the empty query, spaces pass the input screen's check and start the results
        // screen, so only the server refuses them.
        SearchContentActivity results = search("   ");
        assertEquals(results.getString(R.string.search_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, results.adapter.getCount());
        // The loading dialog must close on failure too.
        assertFalse(results.loadingDialog.isShowing());
    }
}
