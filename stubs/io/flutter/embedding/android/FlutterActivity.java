/*
 * Stand-in for Flutter's embedding: no engine or Dart VM runs. On create it makes a FlutterEngine,
 * hands it to configureFlutterEngine and switches from the launch theme to the NormalTheme
 * meta-data's theme; the Dart side is played through getFlutterEngine's messenger.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            int theme = info.metaData == null ? 0 : info.metaData.getInt("io.flutter.embedding.android.NormalTheme");
            if (theme != 0) {
                setTheme(theme);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    public boolean shouldHandleDeeplinking() {
        return true;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
