/*
 * Checks the home list and the info screen through Host. It covers the two-column grid and its
 * items against SessionCatalog, the press feedback and tap that open a session, and the info
 * screen opened from home or from a session title. It also checks that screens launched without
 * their needed extras finish.
 */
package si.bravino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.therapy.SessionCatalog;
import app.therapy.model.TherapySession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.bravino.ui.home.HomeActivity;
import si.bravino.ui.info.InfoActivity;
import si.bravino.ui.session.SessionActivity;

/** The session list and the info screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void listShowsTheFourSessionsInTwoColumnsAndATapOpensOne() {
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        // 100 ms lets the list lay out its children so they can be counted.
        host.run(100);

        assertEquals(2, ((GridLayoutManager) home.mRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(4, home.mRecyclerView.getChildCount());
        for (int i = 0; i < 4; i++) {
            View item = home.mRecyclerView.getChildAt(i);
            // The list follows the order of SessionCatalog.sessions, so child i must show entry
            // i's title and icon.
            TherapySession session = SessionCatalog.sessions.get(i);
            assertEquals(host.app.getString(session.titleRes), ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
            ImageView icon = item.findViewById(R.id.img_icon);
            assertEquals(session.iconRes, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        View icon = home.mRecyclerView.getChildAt(2).findViewById(R.id.img_icon);
        // Raw touch events are sent instead of a click so that the press feedback is exercised.
        // The icon dims to half alpha while it is held.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        host.run(200);
        assertEquals(0.5f, icon.getAlpha(), 0.01f);
        // Lifting the touch restores full alpha and opens the session screen.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        host.run(200);
        assertEquals(1f, icon.getAlpha(), 0.01f);

        SessionActivity screen = host.top(SessionActivity.class);
        // List position 2 holds the session with id 4, the regeneration code.
        assertEquals(4, screen.session.id);
        assertEquals(host.app.getString(R.string.regeneration), screen.sessionTitleView.getText().toString());
    }

    @Test
    public void infoOpensFromHomeAndFromASessionTitleAndCloses() {
        HomeActivity home = host.launch(HomeActivity.class, new Intent());
        assertEquals(View.VISIBLE, home.mImgInfo.getVisibility());
        host.tap(home.mImgInfo);

        InfoActivity info = host.top(InfoActivity.class);
        assertEquals(host.app.getString(R.string.bravino_info_title), info.sessionTitleView.getText().toString());
        assertEquals(host.app.getString(R.string.bravino_info_content), info.sessionContentView.getText().toString());
        // Closing finishes the info screen, and Host's pump pops it, so the same home instance is
        // on top again.
        host.tap(info.closeBtn);
        assertSame(home, host.top());

        // findSession(3) gives bone healing, and tapping its title opens the info screen for that
        // session.
        SessionActivity screen = host.launch(SessionActivity.class,
                new Intent().putExtra("session", SessionCatalog.findSession(3)));
        host.tap(screen.sessionTitleView);
        info = host.top(InfoActivity.class);
        assertEquals(host.app.getString(R.string.bone_healing), info.sessionTitleView.getText().toString());
        assertEquals(host.app.getString(R.string.bone_healing_info), info.sessionContentView.getText().toString());
    }

    @Test
    public void screensWithoutTheirExtrasFinish() {
        // An info screen given only a titleRes extra finishes at once, as does a session screen
        // with no session extra.
        assertTrue(host.launch(InfoActivity.class, new Intent().putExtra("titleRes", R.string.ok)).isFinishing());
        assertTrue(host.launch(SessionActivity.class, new Intent()).isFinishing());
    }
}
