// Stand-in for the maker's feedback SDK (not served by any registry): its feedback screen, plain,
// a title and nothing more; nothing is sent anywhere.
package com.mobile2345.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Feedback");
        title.setTextSize(18);
        setContentView(title);
    }
}
