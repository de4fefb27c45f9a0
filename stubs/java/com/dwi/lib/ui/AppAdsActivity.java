// Stand-in for the maker's library com.dwi.lib (not served): its more-apps screen, here a plain
// screen with a title.
package com.dwi.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AppAdsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("More Apps");
        setContentView(title);
    }
}
