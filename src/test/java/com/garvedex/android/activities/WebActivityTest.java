/*
 * Opens two pages from the home screen's side drawer and checks how each one shows a document from
 * the server's "documents" list. The first page's WebView must be loaded with HTML that holds the
 * document's text. The second document is removed from the data before its page opens, and that
 * page must stay open with nothing loaded once its loading dialog closes.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class WebActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theDrawersPagesShowTheServersDocumentsOrStayBlank() throws Exception {
        ThemeListActivity_ home = rule.home("ana");

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer items appear only after the drawer opens, so the item is awaited before it is
        // clicked.
        ServerRule.await(() -> ServerRule.findText(drawer, "Garvedex Experience") != null);
        ServerRule.findText(drawer, "Garvedex Experience").performClick();
        Activity page = ServerRule.open(ServerRule.nextStartedActivity());
        // The page title is searched from the decor view, which covers the whole window.
        ServerRule.await(() -> ServerRule.findText(page.getWindow().getDecorView(), "The experience") != null);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The document arrives through loadDataWithBaseURL, so the test reads that call's data
        // from the WebView shadow.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Challenges that take you outside."));

        // The institute's page is not on the server: its screen stays blank once the loader closes.
        rule.server.data.getAsJsonArray("documents").remove(1);
        // The drawer is opened again before the second item is looked up.
        drawer.openDrawer(GravityCompat.START);
        ServerRule.await(() -> ServerRule.findText(drawer, "Garvedex Institute") != null);
        ServerRule.findText(drawer, "Garvedex Institute").performClick();
        Activity missing = ServerRule.open(ServerRule.nextStartedActivity());
        // The latest dialog is the loader, and the page is judged only once it has closed.
        ServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A null here means loadDataWithBaseURL was never called on this WebView.
        assertNull(shadowOf((WebView) missing.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        assertFalse(missing.isFinishing());
    }
}
