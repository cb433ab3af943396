/*
 * Collects INI parameter entries from a classified list adapter and hands them to a caller's
 * consumer, optionally checking only changed, writable entries first. The scan runs on an IO
 * thread, and the result is delivered on a new thread. Errors are moved to the UI thread, where
 * progress is dismissed and verification failures are shown as tips. The presenter's model is a
 * SpeedArgsModelImpl.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter.ini;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultIniInfoModelImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultIniInfoPresenterImpl;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultIniClassifyListAdapter;
import com.privobex.fawjf.sdk.framework.mvp.model.SpeedArgsModelImpl;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SpeedArgsPresenterImpl extends DefaultIniInfoPresenterImpl {


    /**
     * Supplies the speed-argument model in place of the superclass's default model.
     */
    @Override
    protected DefaultIniInfoModelImpl onCreateModel(Context context) {
        return new SpeedArgsModelImpl(context);
    }

    /**
     * Shows progress first; the error path dismisses it, while the success path leaves that to
     * whatever the consumer does.
     */
    public void obtainIniInfo(ListView listView, boolean verificationBeforeWrite, ExecuteConsumer<List<IniInfoEntity>> consumer) {
        getUiHelper().showProgress();
        Observable.<List<IniInfoEntity>>create((emitter) -> {
            List<IniInfoEntity> itemEntityList = new ArrayList<>();
            ListAdapter adapter = listView.getAdapter();
            // Any other adapter type yields an empty list rather than an error.
            if (adapter instanceof DefaultIniClassifyListAdapter) {
                int headListCount = adapter.getCount();
                // The data model supplies each sid's default value, used to decide whether an
                // entry has changed.
                IniInfoDataModel iniInfoFileModel = (IniInfoDataModel) $dataModel();
                for (int i = 0; i < headListCount; i++) {
                    DefaultIniClassifyListAdapter classifyListAdapter = (DefaultIniClassifyListAdapter) adapter;
                    Object insideEntity = classifyListAdapter.getItemObject(i);
                    if (insideEntity instanceof IniInfoEntity) {
                        IniInfoEntity itemEntity = (IniInfoEntity) insideEntity;
                        // For example, an entry with value "5" whose default is "3", not marked
                        // unwritable and with a write operation, is verified and kept; a null
                        // value or one equal to its default is dropped.
                        if (verificationBeforeWrite) {
                            // Only changed, writable entries are verified and collected
                            if (itemEntity.value != null && !itemEntity.value.equals(iniInfoFileModel.getDefaultValueBySid(itemEntity.sid))
                                    && !itemEntity.isCannotWrite()
                                    && classifyListAdapter.isHasWriteOperation(itemEntity)) {
                                // Any exception thrown here ends the whole scan and reaches the
                                // error callback, so no partial list is delivered.
                                ItemStyleVerifyTools.verifyItem(getContext(), itemEntity.name, itemEntity.style,
                                        itemEntity.value, itemEntity.maxValue, itemEntity.minValue);
                                itemEntityList.add(itemEntity);
                            }
                        } else {
                            // Without verification, every IniInfoEntity in the adapter is
                            // collected as is.
                            itemEntityList.add(itemEntity);
                        }

                    }
                }
            }
            // Emits exactly one list and completes; firstOrError turns this into a single value
            // for the consumer.
            emitter.onNext(itemEntityList);
            emitter.onComplete();
        }).firstOrError()
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .subscribe(consumer, throwable -> {
                    // Hops to the UI thread because the error callback runs on the new thread
                    // chosen above.
                    UiHandler.runOnUiThread(() -> {
                        getUiHelper().dismissProgress();
                        // Other exception types only dismiss progress, with no message shown.
                        if (throwable instanceof ItemStyleVerifyTools.VerifyException) {
                            getUiHelper().showTips(getContext().getString(R.string.ini_info_data_error), ((ItemStyleVerifyTools.VerifyException) throwable).getError());
                        }
                    });
                });
    }
}
