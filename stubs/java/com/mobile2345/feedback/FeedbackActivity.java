// Stand-in for the maker's feedback SDK (not served by any registry): its feedback screen, a small
// form with a text field and a send button. An empty text is refused; a sent text goes to the log,
// as the statistics stand-in hands on its events (the maker's feedback server can't be had), and
// the screen closes with a thanks.
package com.mobile2345.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(18);
        EditText text = new EditText(this);
        text.setHint("请写下您的意见或建议");
        text.setMinLines(5);
        text.setGravity(Gravity.TOP | Gravity.START);
        Button send = new Button(this);
        send.setText("提交");
        send.setOnClickListener(view -> {
            String feedback = text.getText().toString().trim();
            if (feedback.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.d("FeedbackSdk", feedback);
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        });
        form.addView(title);
        form.addView(text);
        form.addView(send);
        setContentView(form);
    }
}
