/*
 * Base for screens with an Up arrow that leave by closing themselves: both Up and the back key end
 * in finish, which hides the keyboard and plays the closing transition. A subclass must have a
 * support action bar in place before this onCreate runs.
 */
package com.Mirelin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.Mirelin.R;
import com.Mirelin.tool.Util;

public abstract class BackableActivity extends AppCompatActivity {

    @Override
    protected
    @Nullable void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar() is dereferenced directly, so a subclass with its own Toolbar must
        // call setSupportActionBar before calling up to here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The opening transition is set right after super.onCreate so it replaces the default
        // animation for this screen.
        overridePendingTransition(R.anim.transition_activity_in_enter, R.anim.transition_activity_in_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handle = true;
                break;
            default:
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        Util.closeKeyboard(this);
        super.finish();
        // Called after super.finish so the closing transition replaces the default one.
        overridePendingTransition(R.anim.transition_activity_out_enter, R.anim.transition_activity_out_exit);
    }
}
