/*
 * Supplies a shared frame for activities: onCreate installs activity_base, reports the activity to
 * TvServiceApp, hands the launch intent to onIntent, inflates the subclass layout into the content
 * stub and calls bindViews, then initCore, and last inflates the title-bar stub if getTitleBarView
 * returns a view. The activity receives its own clicks and forwards each to handleClick with the
 * view's id, and onDestroy reports back to TvServiceApp.
 */
package com.braderio.t9ikandian.component.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.application.TvServiceApp;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected final String tag = "BaseActivity";
    protected Bundle savedState;
    protected View contentView;
    protected ViewStub contentStub;
    protected ViewStub titleBarStub;

    private void attachTitleBarView() {
        View v = getTitleBarView();
        if (v != null) {
            RelativeLayout layout = (RelativeLayout) titleBarStub.inflate();
            layout.addView(v);
        }
    }

    /**
     * The return type is inferred from the assignment, so a mismatched view type fails with
     * ClassCastException there.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected abstract void handleClick(View view, int viewId);

    protected abstract void onIntent(Intent i);

    protected abstract int getLayoutResId();

    protected abstract void bindViews();

    protected abstract void initCore();

    protected abstract View getTitleBarView();

    @Override
    public void onClick(View v) {
        handleClick(v, v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.activity_base);
        TvServiceApp.onActivityCreated(this);
        // onIntent runs before setupContentView, so no views are bound yet when it is called.
        onIntent(getIntent());
        setupContentView();
        initCore();
        attachTitleBarView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TvServiceApp.onActivityDestroyed();
    }

    /**
     * setLayoutResource must precede inflate, and bindViews must follow it, since the subclass
     * views exist only once the stub is inflated.
     */
    protected void setupContentView() {
        titleBarStub = findView(R.id.vb_titlebar_base_ac);
        contentStub = findView(R.id.vb_content_base_ac);
        contentStub.setLayoutResource(getLayoutResId());
        contentView = contentStub.inflate();
        bindViews();
    }

}
