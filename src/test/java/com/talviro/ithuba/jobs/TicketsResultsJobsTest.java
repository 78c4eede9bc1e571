package com.talviro.ithuba.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviro.ithuba.AppDriver;
import com.talviro.ithuba.R;
import com.talviro.ithuba.backend.BackendTestHelper;
import com.talviro.ithuba.ui.activities.DrawerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketsResultsJobsTest {

    @Before
    public void setUp() {
        AppDriver.backend().reset();
    }

    @Test
    public void exploreHistory() throws Exception {
        DrawerActivity drawer = AppDriver.start();
        click(drawer.findViewById(R.id.container), "Results");
        clickItem((android.support.v7.widget.RecyclerView) drawer.findViewById(R.id.rv_game_icons), 0);
        click(drawer.findViewById(R.id.container), "Historical Results");
        System.out.println("HIST " + AppDriver.texts(drawer.findViewById(R.id.container)));
        click(drawer.findViewById(R.id.container), "More Info");
        System.out.println("MORE " + drawer.getSupportFragmentManager().findFragmentById(R.id.container) + AppDriver.texts(drawer.findViewById(R.id.container)));
        drawer.getSupportFragmentManager().popBackStack();
        BackendTestHelper.waitForRequests();
        drawer.findViewById(R.id.lin_start_date).performClick();
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, -10);
        dp.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        dp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        BackendTestHelper.waitForRequests();
        drawer.findViewById(R.id.lin_end_date).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        BackendTestHelper.waitForRequests();
        drawer.findViewById(R.id.btn_historical_results_search).performClick();
        BackendTestHelper.waitForRequests();
        System.out.println("DIRECT " + AppDriver.backend().callAs("0821234567", "api/historic/data/get", "{\"gameName\":\"LOTTO\",\"fromDate\":\"2026/11/30\",\"toDate\":\"2026/12/10\",\"offset\":0,\"limit\":10}").substring(0, 200));
        System.out.println("SEARCH " + AppDriver.texts(drawer.findViewById(R.id.container)));
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) System.out.println("DIALOG " + AppDriver.texts(d.getWindow().getDecorView()));
    }

    @Test
    public void exploreResults() throws Exception {
        DrawerActivity drawer = AppDriver.start();
        android.support.v7.widget.RecyclerView d0 = drawer.findViewById(R.id.rv_dashboard_items);
        layout(d0);
        System.out.println("DASH " + d0.getChildCount() + " " + d0.getAdapter().getItemCount() + " " + d0.getWidth() + "x" + d0.getHeight() + " vis " + d0.isShown() + " cont " + drawer.findViewById(R.id.container).getHeight() + " root " + d0.getRootView().getHeight() + " banner " + drawer.findViewById(R.id.constraint_banner).getHeight() + " " + drawer.getSupportFragmentManager().findFragmentById(R.id.container));
        click(drawer.findViewById(R.id.container), "Results");
        for (int pos = 0; pos < 14; pos++) {
            android.support.v7.widget.RecyclerView rv = drawer.findViewById(R.id.rv_game_icons);
            clickItem(rv, pos);
            System.out.println("RESULT " + pos + " " + drawer.getSupportFragmentManager().findFragmentById(R.id.container) + " " + AppDriver.texts(drawer.findViewById(R.id.container)));
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) { System.out.println("DIALOG " + AppDriver.texts(d.getWindow().getDecorView())); d.dismiss(); }
            drawer.getSupportFragmentManager().popBackStack();
            BackendTestHelper.waitForRequests();
        }
    }

    private static void clickItem(android.support.v7.widget.RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        layout(rv);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        BackendTestHelper.waitForRequests();
    }

    @Test
    public void explore() throws Exception {
        buy("{\"gameName\":\"LOTTO\",\"provider\":\"IGT\",\"revision\":1,\"duration\":2,\"price\":1000,\"addonPlayed\":false,"
                + "\"extraPlayed\":false,\"boards\":[{\"quickpick\":false,\"boardNo\":\"A\",\"selections\":[\"03\",\"11\",\"19\",\"27\",\"35\",\"44\"]}]}");
        DrawerActivity drawer = AppDriver.start();
        AppDriver.login(drawer, "0821234567", "12345");
        click(drawer.findViewById(R.id.container), "Tickets");
        click(drawer.findViewById(R.id.container), "Pending Draws");
        System.out.println("TEXTS " + AppDriver.texts(drawer));
        click(drawer.findViewById(R.id.container), "View");
        System.out.println("DIALOG " + (ShadowDialog.getLatestDialog() == null ? null : AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())));
        ShadowDialog.getLatestDialog().dismiss();
        click(drawer.findViewById(R.id.container), "Historical Tickets");
        System.out.println("TEXTS " + AppDriver.texts(drawer));
        click(drawer.findViewById(R.id.container), "View");
        System.out.println("TEXTS " + AppDriver.texts(drawer));
    }

    private static String buy(String cartItem) throws Exception {
        com.talviro.ithuba.backend.Backend b = AppDriver.backend();
        org.json.JSONObject saved = new org.json.JSONObject(b.callAs("0821234567", "api/cart/save", "{\"cartdata\":[" + cartItem + "]}"));
        String ids = saved.getJSONObject("data").getJSONArray("itemId").toString();
        String res = b.callAs("0821234567", "api/wager", "{\"itemId\":" + ids + "}");
        System.out.println("WAGER " + res);
        return res;
    }

    private static void layout(View root) {
        View top = root.getRootView();
        forceLayout(top);
        android.util.DisplayMetrics dm = top.getResources().getDisplayMetrics();
        top.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) forceLayout(((ViewGroup) v).getChildAt(i));
        }
    }

    private static void click(View root, String text) {
        layout(root);
        View v = find(root, text);
        if (v == null) throw new AssertionError("no '" + text + "' in " + AppDriver.texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        BackendTestHelper.waitForRequests();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
