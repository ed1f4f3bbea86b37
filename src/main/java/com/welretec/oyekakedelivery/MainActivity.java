package com.welretec.oyekakedelivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.helper.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The launcher. Hosts pending_orders_frag and profile_frag; sends a user who is not logged in, or
 * whose login date is not today, back to the login screen.
 */
public class MainActivity extends AppCompatActivity {

    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // session manager
        session = new SessionManager(getApplicationContext());

        String curr_dt = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!session.isLoggedIn() || !session.check_date().equals(curr_dt)) {
            logoutUser();
            return;
        }

        if (savedInstanceState == null) {
            displayView(new pending_orders_frag());
        }
    }

    private void displayView(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_pending_orders:
                displayView(new pending_orders_frag());
                return true;
            case R.id.action_profile:
                displayView(new profile_frag());
                return true;
            case R.id.action_logout:
                logoutUser();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logging out the user: clears the session and the stored user and orders, then opens the
     * login screen.
     */
    private void logoutUser() {
        session.setLogin(false, "");

        db.deleteUsers();

        // Launching the login activity
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
