/*
 * Connects Android intents and system settings to Flutter over the "com.torlevia.app/share" method
 * channel. When the engine is configured, shared text (SEND or PROCESS_TEXT) and http/https VIEW
 * links from the launch intent are stored until Dart fetches each of them once through
 * getInitialText or getInitialLink. Intents that arrive later through onNewIntent are pushed to
 * Dart as onText or onLink calls instead. Dart can also open a URL in another installed browser,
 * check or request the browser role and overlay permission, and trigger a simulated call.
 */
package com.torlevia.app;

import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public final class MainActivity extends FlutterActivity {
    private MethodChannel channel;
    /**
     * Holds the launch intent's text until Dart reads it; it is then cleared, so a second
     * getInitialText call returns null.
     */
    private String pending;
    /**
     * Same one-shot rule as pending, for a launch http/https link.
     */
    private String pendingLink;

    @Override
    public boolean shouldHandleDeeplinking() {
        // Returning false stops Flutter from routing the launch intent itself, so VIEW links reach
        // Dart only as getInitialLink results or onLink calls.
        return false;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The launch intent is read here and held rather than pushed, because Dart asks for it
        // once its handler is ready.
        pending = extractText(getIntent());
        pendingLink = extractLink(getIntent());
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.torlevia.app/share");
        methodChannel.setMethodCallHandler((call, result) -> onMethodCall(this, call, result));
        this.channel = methodChannel;
    }

    /**
     * Only a String argument is accepted for openExternal and simulateCall; any other type becomes
     * null, which openExternal answers with false and simulateCall replaces with an empty string.
     */
    private static void onMethodCall(MainActivity mainActivity, MethodCall call, MethodChannel.Result result) {
        Object arguments = call.arguments;
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "getInitialText":
                    // The value is answered first and then cleared, so each stored value is
                    // delivered at most once.
                    result.success(mainActivity.pending);
                    mainActivity.pending = null;
                    return;
                case "getInitialLink":
                    result.success(mainActivity.pendingLink);
                    mainActivity.pendingLink = null;
                    return;
                case "openExternal":
                    result.success(mainActivity.openExternal(arguments instanceof String ? (String) arguments : null));
                    return;
                case "isDefaultBrowser":
                    result.success(mainActivity.isDefaultBrowser());
                    return;
                case "requestDefaultBrowser":
                    result.success(mainActivity.requestDefaultBrowser());
                    return;
                case "canOverlay":
                    result.success(CallOverlay.INSTANCE.canShow(mainActivity));
                    return;
                case "requestOverlay":
                    result.success(mainActivity.requestOverlay());
                    return;
                case "simulateCall":
                    String number = arguments instanceof String ? (String) arguments : "";
                    new CallReceiver().handle(mainActivity, number);
                    result.success(true);
                    return;
            }
        }
        // A null method name or any name not listed above ends here.
        result.notImplemented();
    }

    private final String extractText(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("android.intent.action.PROCESS_TEXT")) {
                CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.PROCESS_TEXT");
                if (charSequenceExtra != null) {
                    return charSequenceExtra.toString();
                }
                return null;
            } else if (action.equals("android.intent.action.SEND")) {
                return intent.getStringExtra("android.intent.extra.TEXT");
            }
        }
        return null;
    }

    private final boolean openExternal(String url) {
        if (url == null) {
            return false;
        }
        // Collect the other installed browsers, preferring well-known ones
        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://example.com")).addCategory("android.intent.category.BROWSABLE");
        // The https probe URI only serves to list every activity that can handle a browsable web
        // link.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(browserIntent, PackageManager.MATCH_ALL);
        ArrayList<String> packageNames = new ArrayList<>(resolveInfos.size());
        for (ResolveInfo resolveInfo : resolveInfos) {
            packageNames.add(resolveInfo.activityInfo.packageName);
        }
        ArrayList<String> otherPackages = new ArrayList<>();
        for (String next : packageNames) {
            // Dropping this app's own package keeps the link from resolving back to this activity.
            if (!Objects.equals(next, getPackageName())) {
                otherPackages.add(next);
            }
        }
        // The LinkedHashSet removes a browser that appears once per matching activity while
        // keeping the query order.
        List<String> candidates = new ArrayList<>(new LinkedHashSet<>(otherPackages));
        // The first package in this preference list that is also a candidate wins; with candidates
        // [org.mozilla.firefox, com.android.chrome], Chrome is chosen because it is listed earlier
        // here.
        Iterator<String> it = Arrays.asList(new String[]{"com.android.chrome", "com.sec.android.app.sbrowser", "org.mozilla.firefox", "com.microsoft.emmx"}).iterator();
        String preferred;
        do {
            if (!it.hasNext()) {
                preferred = null;
                break;
            }
            preferred = it.next();
        } while (!candidates.contains(preferred));
        String targetPackage = preferred;
        // With no preferred browser installed, the first candidate in query order is used; with no
        // candidates the call returns false.
        if (targetPackage == null) {
            targetPackage = candidates.isEmpty() ? null : candidates.get(0);
            if (targetPackage == null) {
                return false;
            }
        }
        try {
            // Pinning the package sends the URL to the chosen browser; any exception from
            // startActivity is reported to Dart as false.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addCategory("android.intent.category.BROWSABLE").setPackage(targetPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private final boolean isDefaultBrowser() {
        // The role API exists only from API level 29, so older devices always report false.
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        RoleManager roleManager = getSystemService(RoleManager.class);
        if (roleManager == null) {
            return false;
        }
        if (roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)) {
            if (roleManager.isRoleHeld(RoleManager.ROLE_BROWSER)) {
                return true;
            }
        }
        return false;
    }

    private final boolean requestDefaultBrowser() {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                RoleManager roleManager = getSystemService(RoleManager.class);
                if (roleManager != null) {
                    if (roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)) {
                        // True means the role request screen was started, not that the user
                        // granted the role.
                        startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER), 4242);
                        return true;
                    }
                }
            }
            // Used below API 29, or when the role manager or browser role is missing: opens the
            // default-apps settings screen.
            startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private final boolean requestOverlay() {
        try {
            // The package: URI opens the overlay permission screen for this app; true only means
            // the screen was started.
            startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())));
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    private final String extractLink(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (!Objects.equals(intent.getAction(), "android.intent.action.VIEW")) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        // Only http and https links are passed on; any other scheme, or a missing URI, gives null.
        if (Objects.equals(data.getScheme(), "http")) {
            return data.toString();
        }
        if (Objects.equals(data.getScheme(), "https")) {
            return data.toString();
        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one instead of the
        // launch intent.
        setIntent(intent);
        // Later intents are pushed right away; if the channel has not been created yet, the value
        // is dropped.
        Object extractText = extractText(intent);
        if (extractText != null) {
            MethodChannel textChannel = this.channel;
            if (textChannel != null) {
                textChannel.invokeMethod("onText", extractText, null);
            }
        }
        // An intent is either SEND/PROCESS_TEXT or VIEW, so at most one of onText and onLink is
        // sent for it.
        extractText = extractLink(intent);
        if (extractText != null) {
            MethodChannel linkChannel = this.channel;
            if (linkChannel != null) {
                linkChannel.invokeMethod("onLink", extractText, null);
            }
        }
    }
}
