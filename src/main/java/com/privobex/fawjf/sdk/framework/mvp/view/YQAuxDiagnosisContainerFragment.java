/*
 * Shows the auxiliary diagnosis steps for the fault code selected in the shared DTC controller. On
 * display it reads the selection and, if there is one, asks the presenter for the info by that
 * code, passing whether the selected type is history (B). Answers come back through showDtcTree,
 * the empty event or onError. The tree is flattened into one text, with each level indented four
 * more spaces.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.event.AuxDiagnosisEvent;
import com.privobex.fawjf.sdk.framework.mvp.presenter.YQAuxDiagnosisContainerPresenter;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultAuxDiagnosisEntity;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.mvp.presenter.DefaultAuxDiagnosisContainerPresenter;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/**
 * The auxiliary diagnosis of the fault code chosen in "dtcController": the platform's steps as an
 * indented tree, or that there are none.
 */
@RequiresPresenter(YQAuxDiagnosisContainerPresenter.class)
public class YQAuxDiagnosisContainerFragment extends BaseRemoteFragment<YQAuxDiagnosisContainerPresenter, DataModel>
        implements DefaultAuxDiagnosisContainerPresenter.View {

    private TextView contentView;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_aux_diagnosis_container;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.aux_diagnosis_title);
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        contentView = content.findViewById(R.id.aux_diagnosis_content);
        // Besides the no-selection case in onDisplay, the POST_SHOW_EMPTY event sets the same
        // empty text.
        AuxDiagnosisEvent.create(AuxDiagnosisEvent.Type.POST_SHOW_EMPTY).register(this,
                models -> contentView.setText(R.string.aux_diagnosis_empty));
    }

    @Override
    protected void onDisplay() {
        DtcInfoDataModel dtcModel = ((RmiDtcController) ControllerSupportWrapper.getController("dtcController")).$model();
        DtcInfoEntity dtc = dtcModel.getSelectedItem();
        if (dtc == null) {
            contentView.setText(R.string.aux_diagnosis_empty);
        } else {
            // The task is identified by the ordinal of GET_INFO_BY_DTC; the flag is true only for
            // history codes.
            getPresenter().start(DefaultAuxDiagnosisContainerPresenter.TaskEnum.GET_INFO_BY_DTC.ordinal(),
                    dtc.code, dtcModel.getSelectedDtcType() == DtcType.B);
        }
    }

    @Override
    public void showDtcTree(DefaultAuxDiagnosisEntity entity) {
        StringBuilder tree = new StringBuilder();
        appendStep(tree, entity, "");
        // trim drops the trailing newline left after the last line.
        contentView.setText(tree.toString().trim());
    }

    private static void appendStep(StringBuilder tree, DefaultAuxDiagnosisEntity step, String indent) {
        // Depth first: a step's name, then its description one indent deeper, then each child at
        // the next level, so a root with one child gives "Root" and then "    Child".
        tree.append(indent).append(step.getName()).append('\n');
        if (step.getDescribe() != null) {
            tree.append(indent).append("    ").append(step.getDescribe()).append('\n');
        }
        // A null description or child list is skipped, so leaf steps end the recursion.
        if (step.getChildren() != null) {
            for (DefaultAuxDiagnosisEntity child : step.getChildren()) {
                appendStep(tree, child, indent + "    ");
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Progress is dismissed first so a failure does not leave it on screen.
        getUiHelper().dismissProgress();
        getUiHelper().showToastError(throwable.getMessage());
    }
}
