package nz.co.ralralin.tlp.mobile.toby.main.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Finishes as soon as it is created
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes right after super.onCreate, so the activity is never shown.
        finish();
    }
}
