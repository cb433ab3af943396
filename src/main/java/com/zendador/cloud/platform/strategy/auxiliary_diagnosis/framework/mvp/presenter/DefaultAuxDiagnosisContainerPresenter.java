package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.presenter;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultAuxDiagnosisEntity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.model.DefaultAuxDiagnosisModelImpl;
import com.zendador.nucleus.presenter.Presenter;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The auxiliary diagnosis page's presenter: its tasks look the diagnosis up by fault code or by
 * value. A task is defined once (onCreateTask) and run by start with its arguments; its first
 * result reaches the page on the main thread while the page has its view.
 */
public class DefaultAuxDiagnosisContainerPresenter extends Presenter<DefaultAuxDiagnosisContainerPresenter.View> {

    public enum TaskEnum {
        GET_INFO_BY_DTC, GET_INFO_BY_VALUE
    }

    public interface View {
        void showDtcTree(DefaultAuxDiagnosisEntity entity);

        void onError(Throwable throwable);
    }

    private final Map<Integer, Task> tasks = new HashMap<>();
    private DefaultAuxDiagnosisModelImpl model;

    @Override
    protected void onCreate() {
        model = new DefaultAuxDiagnosisModelImpl();
        onCreateTask();
    }

    /** Defines the tasks. */
    protected void onCreateTask() {
    }

    public DefaultAuxDiagnosisModelImpl $model() {
        return model;
    }

    /** Looks the diagnosis of the fault code up. */
    public void getInfoByDtc(String serial, boolean isHistory) {
        start(TaskEnum.GET_INFO_BY_DTC.ordinal(), serial, isHistory);
    }

    protected void restartableFirst(int taskId, Function<Object[], Observable<ResponseResult<DefaultAuxDiagnosisEntity>>> factory,
                                    BiConsumer<View, ResponseResult<DefaultAuxDiagnosisEntity>> onNext, BiConsumer<View, Throwable> onError) {
        tasks.put(taskId, new Task(factory, onNext, onError));
    }

    /** Runs the task with the arguments, stopping its former run. */
    public void start(int taskId, Object... args) {
        stop(taskId);
        Task task = tasks.get(taskId);
        task.running = Observable.defer(() -> task.factory.apply(args)).take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> deliver(task.onNext, result), throwable -> deliver(task.onError, throwable));
    }

    /** Stops the task's run; its result no longer comes. */
    public void stop(int taskId) {
        Task task = tasks.get(taskId);
        if (task != null && task.running != null) {
            task.running.dispose();
            task.running = null;
        }
    }

    private <T> void deliver(BiConsumer<View, T> action, T value) throws Exception {
        if (getView() != null) {
            action.accept(getView(), value);
        }
    }

    @Override
    protected void onDestroy() {
        for (int taskId : tasks.keySet()) {
            stop(taskId);
        }
    }

    private static class Task {
        final Function<Object[], Observable<ResponseResult<DefaultAuxDiagnosisEntity>>> factory;
        final BiConsumer<View, ResponseResult<DefaultAuxDiagnosisEntity>> onNext;
        final BiConsumer<View, Throwable> onError;
        Disposable running;

        Task(Function<Object[], Observable<ResponseResult<DefaultAuxDiagnosisEntity>>> factory,
             BiConsumer<View, ResponseResult<DefaultAuxDiagnosisEntity>> onNext, BiConsumer<View, Throwable> onError) {
            this.factory = factory;
            this.onNext = onNext;
            this.onError = onError;
        }
    }
}
