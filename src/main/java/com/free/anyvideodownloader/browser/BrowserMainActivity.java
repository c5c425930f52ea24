/*
 * Runs an in-app browser activity. It reads a start URL from the launching intent, hosts an
 * AgentWebFragment in a frame, and routes the bottom buttons and the back key to that fragment.
 * The order in onCreate matters: the URL must be read before setupFragment builds the bundle, and
 * fragmentManager must be set before setupFragment uses it.
 */
package com.free.anyvideodownloader.browser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.free.anyvideodownloader.BaseActivity;
import com.free.anyvideodownloader.browser.Fragment.AgentWebFragment;
import com.lightday.anydownloader.R;

public class BrowserMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by the intent's url extra, which is null when the extra is absent.
     */
    String url = "";
    private View backButton;
    private View goButton;
    private View homeButton;
    private View fileButton;

    private FragmentManager fragmentManager;

    private AgentWebFragment webFragment;


    private void readUrlFromIntent() {
        if(getIntent() != null){
            url = getIntent().getStringExtra("url");
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.layout_back);
        goButton = findViewById(R.id.layout_go);
        homeButton = findViewById(R.id.layout_home);
        fileButton = findViewById(R.id.layout_file);

        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
    }

    /**
     * The fragment is added under its class name as its tag.
     */
    private void setupFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        webFragment = AgentWebFragment.newInstance(bundle);
        ft.add(R.id.container_framelayout, webFragment, AgentWebFragment.class.getName());

        bundle.putString("url_key", "https://www.google.com");

        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through web history. With no history left, it shows the home layout if
        // that is hidden, and otherwise closes the activity. So a page with no history needs two
        // presses to exit.
        if (webFragment.canGoBackInWeb()) {
            webFragment.goBack();
        } else {
            if (webFragment.homeLayout.getVisibility() == View.GONE) {
                webFragment.showHome();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                webFragment.goBack();
                break;
            case R.id.layout_go:
                webFragment.goForward();
                break;
            case R.id.layout_home:
                webFragment.showHome();
                break;
            case R.id.layout_file:
                // The file button has no action.
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_main);
        readUrlFromIntent();
        fragmentManager = getSupportFragmentManager();
        initViews();
        setupFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
