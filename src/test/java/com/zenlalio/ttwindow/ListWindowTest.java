package com.zenlalio.ttwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenlalio.ttservice.TTDataItem;
import com.zenlalio.ttservice.TTService;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The waterfall window: first page, load more, type filter. */
public class ListWindowTest extends UiTestBase {

    @Test
    public void firstPageShowsCardsWithTitleBar() throws Exception {
        TTWindowTest activity = launchFirstPage();
        List<TTInfoView> cards = views(activity.getWindow().getDecorView(), TTInfoView.class);
        assertTrue(cards.size() >= 10); // a page has 10 cards
        assertEquals("城市地铁新线今日开通运营", ((TTDataItem) cards.get(0).getTag()).title);
        // A positive size shows the cards have been laid out.
        assertTrue(cards.get(0).getWidth() > 0 && cards.get(0).getHeight() > 0);
        assertTrue(titleView(activity).isShown());
    }

    @Test
    public void aCardWithoutATitleIsDrawn() throws Exception {
        TTWindowTest activity = launchFirstPage();
        TTDataItem item = (TTDataItem) views(activity.getWindow().getDecorView(), TTInfoView.class).get(0).getTag();
        // The title is emptied before a fresh card is bound, and drawing it must not throw.
        item.title = "";
        TTInfoView card = new TTInfoView(activity);
        card.bindData(item, listView(activity).items.getFirst().data.id, false);
        // createBitmap throws unless the item's width and height are both positive.
        card.draw(new Canvas(Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        TTWindowTest activity = launchFirstPage();
        TTListView list = listView(activity);
        int cards = views(list, TTInfoView.class).size();
        // Each entry of items is one page, so a new last page has a different id.
        int lastId = list.items.getLast().data.id;
        loadNextPage(activity);
        assertNotEquals(lastId, list.items.getLast().data.id);
        // The card count grows by exactly the number of items on the new page.
        assertEquals(cards + list.items.getLast().data.items.size(), views(list, TTInfoView.class).size());
    }

    @Test
    public void typeFilterSendsTheChosenTypes() throws Exception {
        TTWindowTest activity = launchFirstPage();
        TitleView title = titleView(activity);
        title.typeButton.performClick();
        idle();
        TypeFilterPopWnd filter = views(title, TypeFilterPopWnd.class).get(0);
        assertTrue(filter.isShowing());
        List<CheckedTextView> toggles = views(filter, CheckedTextView.class);
        assertEquals(15, toggles.size());
        for (CheckedTextView t : toggles) {
            assertTrue(t.isChecked()); // nothing chosen yet means all
            // Every type except "游戏" is unchecked, which leaves that one type chosen.
            if (!t.getText().toString().equals("游戏")) {
                t.performClick();
            }
        }
        activity.onBackPressed(); // closes the popup first
        idle();
        assertFalse(filter.isShowing());
        assertFalse(activity.isFinishing());
        // The choice is stored twice: as a comma-terminated string in the service's preferences,
        // and as a set under "Types".
        assertEquals("游戏,", app.getSharedPreferences(TTService.PREFS, Context.MODE_PRIVATE).getString(TTService.KEY_TYPES, ""));
        assertEquals(Collections.singleton("游戏"), app.getSharedPreferences("Types", Context.MODE_PRIVATE).getStringSet("Types", null));

        title.typeButton.performClick(); // reopened, it shows the choice once the service answers the types
        // The count covers every broadcast since the test began, so the wait is for the second
        // one.
        waitFor("types answered", () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> TTService.ACTION_TYPES_UPDATED.equals(i.getAction())).count() == 2);
        idle();
        for (CheckedTextView t : toggles) {
            // The message is the type's text, so a failure names the toggle.
            assertEquals(t.getText().toString(), t.getText().toString().equals("游戏"), t.isChecked());
        }
    }
}
