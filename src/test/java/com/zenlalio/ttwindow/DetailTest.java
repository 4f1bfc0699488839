package com.zenlalio.ttwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.stubs.ContentServer;
import com.zenlalio.ttservice.TTDataItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The detail screen, its action button and bottom bar, the image viewer, the web page and app download. */
public class DetailTest extends UiTestBase {

    @Test
    public void cardTapOpensTheDetailWithItsActionButton() throws Exception {
        TTWindowTest activity = launchFirstPage();
        TTDetailActivity detail = openDetail(activity, "h1");
        View screen = detail.getWindow().getDecorView();
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("城市地铁新线今日开通运营"));
        assertTrue(texts.contains("新华网"));
        assertTrue(views(screen, DetailLayout.class).size() == 1 && views(screen, DetailBottomBar.class).size() == 1);

        assertEquals("查看详情", ((TextView) screen.findViewById(R.id.detail_button_text)).getText().toString());
        screen.findViewById(R.id.detail_button).performClick(); // the action button of a "view" item
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(contentUrl + "web/h1.html", web.getDataString());
        assertEquals("城市地铁新线今日开通运营", web.getStringExtra("title"));
    }

    @Test
    public void detailShowsTheCardPictureAndLeavesItToTheCard() throws Exception {
        TTWindowTest activity = launchFirstPage();
        final TTDataItem card = (TTDataItem) card(activity, "h1").getTag();
        waitFor("card picture", () -> card.imageData != null && card.imageData.bitmap != null);
        for (int i = 0; i < 2; i++) {
            TTDetailActivity detail = openDetail(activity, "h1");
            final DetailLayout layout = views(detail.getWindow().getDecorView(), DetailLayout.class).get(0);
            waitFor("detail picture", () -> {
                Drawable d = layout.imageInfos.get(0).imageView.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != TTDetailActivity.dayDefaultBitmap;
            });
            close(detail);
            assertTrue(card.imageData.bitmap != null && !card.imageData.bitmap.isRecycled());
        }
    }

    @Test
    public void pinchingInAgainAndAgainKeepsTheTextScaleAboveZero() throws Exception {
        TTDetailActivity detail = openDetail(launchFirstPage(), "h1");
        ZoomScrollView zoom = views(detail.getWindow().getDecorView(), ZoomScrollView.class).get(0);
        for (int gesture = 0; gesture < 3; gesture++) {
            long t = SystemClock.uptimeMillis();
            float x = zoom.getWidth() / 2f, y = zoom.getHeight() / 2f;
            for (int i = 0; i <= 20; i++) { // two fingers from 900 px apart to 90 px
                float half = 450 - 20.25f * i;
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
                zoom.dispatchTouchEvent(fingers(t, t + i * 10, action, i == 0 ? 1 : 2, x, y - half, y + half));
            }
            zoom.dispatchTouchEvent(fingers(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y - 45, y + 45));
            zoom.dispatchTouchEvent(fingers(t, t + 230, MotionEvent.ACTION_UP, 1, x, y - 45, y + 45));
        }
        float scale = zoom.getCurrentScaleVlaue();
        assertTrue("scale " + scale, scale > 0 && scale < 1);
    }

    private static MotionEvent fingers(long down, long time, int action, int count, float x, float y0, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = i == 0 ? y0 : y1;
        }
        return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void shareSendsTitleAndLink() throws Exception {
        TTDetailActivity detail = openDetail(launchFirstPage(), "h1");
        textView(detail.getWindow().getDecorView(), "分享").performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("城市地铁新线今日开通运营 " + contentUrl + "web/h1.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageViewerSavesAndSharesThePicture() throws Exception {
        TTDetailActivity detail = openDetail(launchFirstPage(), "h1");
        textView(detail.getWindow().getDecorView(), "更多").performClick(); // all pictures
        final ImageDetailActivity viewer = (ImageDetailActivity) startNext(ImageDetailActivity.class);
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.image_index)).getText().toString());
        final File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "h1_480x300.png");
        waitFor("saved picture", () -> {
            viewer.findViewById(R.id.image_save).performClick(); // "not downloaded yet" until the picture is in
            return saved.length() > 0;
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到："));

        viewer.findViewById(R.id.image_share).performClick();
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void webDetailLoadsThePageAndHandsDownloadsToTheSystem() throws Exception {
        Intent intent = new Intent(app, WebDetailActivity.class).setData(Uri.parse(contentUrl + "web/h1.html"))
                .putExtra("title", "城市地铁新线今日开通运营");
        WebDetailActivity web = start(WebDetailActivity.class, intent);
        WebView webView = (WebView) web.findViewById(R.id.web_content_view);
        assertEquals(contentUrl + "web/h1.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("城市地铁新线今日开通运营", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());

        shadowOf(webView).getDownloadListener().onDownloadStart(contentUrl + "apk/puzzle.apk", "", null,
                "application/vnd.android.package-archive", 65536);
        DownloadManager dm = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse(contentUrl + "apk/puzzle.apk"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ttwindow/puzzle.apk"));
    }

    @Test
    public void appDetailDownloadsTheApp() throws Exception {
        TTWindowTest activity = launchFirstPage();
        loadNextPage(activity);
        TTDetailActivity detail = openDetail(activity, "g2");
        final View screen = detail.getWindow().getDecorView();
        assertEquals(1, views(screen, AppDetailLayout.class).size());
        assertEquals(2, views(screen, ImageGallery.class).get(0).getChildCount()); // the two screenshots
        final TextView button = (TextView) screen.findViewById(R.id.detail_button_text);
        waitFor("button bound to the service", () -> button.getText().toString().equals("下载方块世界"));

        screen.findViewById(R.id.detail_button).performClick();
        assertEquals("等待下载", button.getText().toString());
        String url = contentUrl + "apk/blocks.apk";
        final File apk = new File(AppDownloadButton.getTempDir(), url.hashCode() + ".apk");
        waitFor("download", () -> apk.length() == 64 * 1024 && button.getText().toString().equals("下载方块世界"));
        waitFor("download report", () -> {
            for (ContentServer.Report r : content.getReports()) {
                if (r.type == 14 && r.body.contains("\"LinkOper\":100")) {
                    return true;
                }
            }
            return false;
        });
        assertNotNull(apk);
    }
}
