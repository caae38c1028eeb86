/*
 * Both recent-media fragments are hosted in separate containers of the activity's layout, and
 * RecentScreensTest fetches them back by those container ids.
 */
package app.status.saver;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.recent.WhatsAppBusinessRecentFragment;
import app.recent.WhatsAppRecentFragment;

import com.statussaver.directchat.R;

/**
 * The launcher activity: both screens, one above the other.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // This happens only on a fresh start: after recreation the fragment manager restores both
        // fragments itself, so adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.whatsAppContainer, new WhatsAppRecentFragment())
                    .add(R.id.businessContainer, new WhatsAppBusinessRecentFragment())
                    .commit();
        }
    }
}
