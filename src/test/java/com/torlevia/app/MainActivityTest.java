/*
 * Drives MainActivity through the stub messenger: launch builds and sets up the activity from a
 * Dart.intent spec and attaches a fresh Dart, then each test makes channel calls and checks the
 * answers, the activities started, the events pushed to Dart or the overlay windows. Robolectric
 * shadows supply the state the activity reads: browsers in the package manager, the browser role
 * and the overlay permission. A test may call launch again to start over with a new activity and a
 * new Dart.
 */
package com.torlevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can deliver onNewIntent after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Dart dart;

    private void launch(String spec) {
        // setup() runs the activity through create, so configureFlutterEngine has registered
        // Android's handler before Dart starts calling it.
        controller = Robolectric.buildActivity(MainActivity.class, Dart.intent(spec)).setup();
        activity = controller.get();
        dart = new Dart(activity);
    }

    /**
     * Each call adds one more browsable https handler; the browser test expects the first one
     * added to win when no preferred browser is present.
     */
    private void addBrowser(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Browser";
        Intent probe = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(probe, info);
    }

    private ShadowRoleManager roles() {
        return Shadow.extract(activity.getSystemService(RoleManager.class));
    }

    private List<View> overlays() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(WindowManager.class))).getViews();
        // Only overlay-type windows count, so other windows the shadow tracks do not affect the
        // size checks.
        return views.stream().filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).toList();
    }

    @Test
    public void initialTextIsAnsweredOnceForSendAndProcessText() {
        launch("SEND shared words");
        assertEquals("shared words", dart.call("getInitialText", null));
        // The second call gives null: the initial text is answered once and then consumed.
        assertNull(dart.call("getInitialText", null));
        launch("PROCESS_TEXT selected");
        assertEquals("selected", dart.call("getInitialText", null));
        // A PROCESS_TEXT launch gives text but no link.
        assertNull(dart.call("getInitialLink", null));
    }

    @Test
    public void initialLinkIsAnsweredOnceForHttpOnly() {
        launch("VIEW https://example.org/a");
        assertEquals("https://example.org/a", dart.call("getInitialLink", null));
        assertNull(dart.call("getInitialLink", null));
        launch("VIEW ftp://example.org/a");
        // A link with a non-http scheme is never answered.
        assertNull(dart.call("getInitialLink", null));
    }

    @Test
    public void laterIntentsArePushedToDart() {
        // An empty spec launches with MAIN, so nothing is initial and only later intents reach
        // Dart.
        launch("");
        controller.newIntent(Dart.intent("SEND later"));
        controller.newIntent(Dart.intent("VIEW http://example.org"));
        // Later intents arrive as pushed calls, onText for SEND and onLink for VIEW, in delivery
        // order.
        assertEquals(List.of("onText later", "onLink http://example.org"), dart.pushed);
    }

    @Test
    public void openExternalPicksPreferredThenFirstOtherBrowser() {
        launch("");
        // With no browser installed there is nothing to open, so the answer is false.
        assertEquals(false, dart.call("openExternal", "https://example.org"));
        addBrowser("org.example.first");
        addBrowser("org.example.second");
        // A non-string argument is refused even once browsers exist.
        assertEquals(false, dart.call("openExternal", 42));
        assertEquals(true, dart.call("openExternal", "https://example.org"));
        // Neither browser is preferred, so the first added is chosen and set as the intent's
        // package.
        assertEquals("org.example.first", shadowOf(activity).getNextStartedActivity().getPackage());
        addBrowser("org.mozilla.firefox");
        addBrowser("com.android.chrome");
        assertEquals(true, dart.call("openExternal", "https://example.org"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Chrome is chosen although it was added last, after Firefox and both plain browsers.
        assertEquals("com.android.chrome", started.getPackage());
        assertEquals("https://example.org", started.getDataString());
    }

    @Test
    public void defaultBrowserRoleIsReportedAndRequested() {
        launch("");
        assertEquals(true, dart.call("requestDefaultBrowser", null));
        // Before the browser role is available the request falls back to the default-apps settings
        // screen and still answers true.
        assertEquals("android.settings.MANAGE_DEFAULT_APPS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        roles().addAvailableRole(RoleManager.ROLE_BROWSER);
        // Available but not held reports false.
        assertEquals(false, dart.call("isDefaultBrowser", null));
        roles().addHeldRole(RoleManager.ROLE_BROWSER);
        assertEquals(true, dart.call("isDefaultBrowser", null));
        assertEquals(true, dart.call("requestDefaultBrowser", null));
        // Once the role is available the request goes through startActivityForResult with request
        // code 4242.
        assertEquals(4242, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void requestOverlayOpensThisAppsPermissionScreen() {
        launch("");
        assertEquals(true, dart.call("requestOverlay", null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", started.getAction());
        // The package: data aims the permission screen at this app rather than the overlay list.
        assertEquals("package:com.torlevia.app", started.getDataString());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        launch("");
        // An unknown method reaches Result.notImplemented, which Dart turns into this string.
        assertEquals("notImplemented", dart.call("nothing", null));
    }

    @Test
    public void launchResolvesThemesAndColourAtTheirIds() {
        launch("");
        // The stub FlutterActivity swaps the launch theme for the NormalTheme from the activity's
        // meta-data.
        assertEquals(AppResources.style.NormalTheme, activity.getThemeResId());
        assertEquals("LaunchTheme", activity.getResources().getResourceEntryName(AppResources.style.LaunchTheme));
        // 0xFF1E6B52 is opaque rgb(30, 107, 82), the same green as the call overlay's background.
        assertEquals(0xFF1E6B52, activity.getColor(AppResources.color.ic_launcher_background));
        assertTrue(activity.getDrawable(AppResources.drawable.launch_background) instanceof LayerDrawable);
        assertTrue(activity.getDrawable(AppResources.mipmap.ic_launcher) != null);
    }

    @Test
    public void simulatedCallShowsTappableOverlayOnlyWithPermission() {
        launch("");
        // Permission starts off, so canOverlay is false and the call below shows nothing.
        assertEquals(false, dart.call("canOverlay", null));
        // simulateCall answers true whether or not an overlay was shown.
        assertEquals(true, dart.call("simulateCall", "+1 555 0100"));
        assertTrue(overlays().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, dart.call("canOverlay", null));
        assertEquals(true, dart.call("simulateCall", "+1 555 0100"));
        assertEquals(1, overlays().size());
        TextView shown = (TextView) overlays().get(0);
        assertEquals("+1 555 0100", shown.getText().toString());
        // The click runs the listener set in CallOverlay.show, which removes the window.
        shown.performClick();
        assertTrue(overlays().isEmpty());
    }
}
