/*
 * Shows one knowledge entry's title and text, fetched by the model's click item id as soon as the
 * page is created. The view is a plain text view inside a scroll view, built in code. The request
 * runs on an I/O thread, and the answer is applied on the main thread. A success also sets the
 * model's add-recently-record flag, and onDestroy disposes the pending request.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.RepositoryNewActionImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl.RepositoryNewControllerImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The knowledge entry chosen on the home page (the controller's click item id). The platform
 * records it as browsed; opened from the results, the home's recent records are to be reloaded.
 */
@RouterName("repository$item_detail")
public class RepositoryItemDetailActivity extends AppCompatActivity {

    private Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Sixteen density-independent pixels converted to pixels and truncated: at a density of
        // 2.0 this is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        RepositoryNewDataModel model = RepositoryNewControllerImpl.obtain().$model();
        // Kept so that onDestroy can dispose it; the id is read only once, when the page is
        // created.
        request = RepositoryNewActionImpl.get().detail(model.getClickItemId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        setTitle(result.getData().getTitle());
                        text.setText(result.getData().getContent());
                        // The flag is the opposite of click-history: an entry opened from the
                        // recent records sets it false, and one opened any other way sets it true.
                        model.setAddRecentlyRecord(!model.isClickHistory());
                    } else {
                        // A refusal shows the server's message in place of the content and leaves
                        // the flag as it was.
                        text.setText(result.getMsg());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a late answer from touching this page's views after the page is gone.
        request.dispose();
        super.onDestroy();
    }
}
