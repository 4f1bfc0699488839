package com.zenlalio.ttwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.FavorItem;

import org.junit.Test;
import org.robolectric.Shadows;

/** Praising an item on its detail screen, then the favourites list of the settings popup: open and delete. */
public class FavouritesTest extends UiTestBase {

    @Test
    public void praisedItemIsListedOpenedAndDeleted() throws Exception {
        TTWindowTest activity = launchFirstPage();
        TTDetailActivity detail = openDetail(activity, "h1");
        textView(detail.getWindow().getDecorView(), "128").performClick(); // the praise button shows the count
        // One praise adds one to the count, so 128 becomes 129.
        assertEquals("129", views(detail.getWindow().getDecorView(), DetailBottomBar.class).get(0).favoriteButton.getText().toString());
        Intent praise = null;
        // If several broadcasts match, the last one is the one checked.
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.zenlalio.standalone.ttwindow.PraiseCountChanged".equals(i.getAction())) {
                praise = i;
            }
        }
        // TTDataId carries the id of the list's first page, not the item id.
        assertEquals(listView(activity).items.getFirst().data.id, praise.getIntExtra("TTDataId", -1));
        assertEquals("h1", praise.getStringExtra("TTDataItemId"));
        assertEquals(129, praise.getIntExtra("PraiseCount", -1));
        detail.finish();
        // The favourite is stored by the service on its own thread, so the test waits until the
        // service returns a list.
        waitFor("favourite saved", () -> {
            try {
                return binder().getFavorItems() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        SettingPopWnd popup = openSettings(activity);
        swipe(popup.findViewById(R.id.detail_container), false); // from the settings page to the favourites
        idle();
        assertTrue(popup.findViewById(R.id.favor_list_btn).isSelected());
        ListView list = null;
        // Lists that are empty or that hold something other than FavorItem are skipped. If none
        // matches, list stays null.
        for (ListView l : views(popup, ListView.class)) {
            if (l.getCount() > 0 && l.getAdapter().getItem(0) instanceof FavorItem) {
                list = l;
            }
        }
        assertEquals(1, list.getCount());
        assertEquals("城市地铁新线今日开通运营", ((TextView) list.getChildAt(0).findViewById(R.id.favor_item_title)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        TTDetailActivity favourite = (TTDetailActivity) startNext(TTDetailActivity.class);
        assertTrue(texts(favourite.getWindow().getDecorView()).contains("城市地铁新线今日开通运营"));
        favourite.finish();

        // The clean button turns on delete mode, which shows a delete area on each row.
        popup.findViewById(R.id.favor_space_clean_btn).performClick();
        idle();
        View delete = list.getChildAt(0).findViewById(R.id.item_delete_area);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        final ListView favourites = list;
        // The deletion finishes asynchronously, so the count is polled.
        waitFor("favourite deleted", () -> favourites.getCount() == 0);
    }
}
