package com.zendador.cloud.platform.strategy.core.modules.repository.model;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;

import java.util.List;

/**
 * The knowledge home's state: the last search page and its categories with the chosen one, the
 * recent records, and the entry opened (from the results or from the records).
 */
public class RepositoryNewDataModel extends DataModel {

    private KnowledgeTagData currentTagData;
    private List<KnowledgeTagData> tagDataList;
    private KnowledgeNewData currentKnowledgeData;
    private KnowledgeLogData browHistoryKnowledgeData;
    private boolean clickHistory;
    private int clickItemId;
    private boolean addRecentlyRecord;

    public void setCurrentTagData(KnowledgeTagData currentTagData) {
        this.currentTagData = currentTagData;
    }

    public List<KnowledgeTagData> getTagDataList() {
        return tagDataList;
    }

    public void setTagDataList(List<KnowledgeTagData> tagDataList) {
        this.tagDataList = tagDataList;
    }

    /** The chosen category's place in the list; 0 when it is not there. */
    public int getCurrentTagIndex() {
        for (int i = 0; currentTagData != null && tagDataList != null && i < tagDataList.size(); i++) {
            if (tagDataList.get(i).getId() == currentTagData.getId()) {
                return i;
            }
        }
        return 0;
    }

    public KnowledgeNewData getCurrentKnowledgeData() {
        return currentKnowledgeData;
    }

    public void setCurrentKnowledgeData(KnowledgeNewData currentKnowledgeData) {
        this.currentKnowledgeData = currentKnowledgeData;
    }

    public KnowledgeLogData getBrowHistoryKnowledgeData() {
        return browHistoryKnowledgeData;
    }

    public void setBrowHistoryKnowledgeData(KnowledgeLogData browHistoryKnowledgeData) {
        this.browHistoryKnowledgeData = browHistoryKnowledgeData;
    }

    public boolean isClickHistory() {
        return clickHistory;
    }

    public void setClickHistory(boolean clickHistory) {
        this.clickHistory = clickHistory;
    }

    public int getClickItemId() {
        return clickItemId;
    }

    public void setClickItemId(int clickItemId) {
        this.clickItemId = clickItemId;
    }

    public boolean getSuccessful() {
        return isSuccessful();
    }

    /** Whether an entry was opened from the results, so the recent records changed. */
    public boolean isAddRecentlyRecord() {
        return addRecentlyRecord;
    }

    public void setAddRecentlyRecord(boolean addRecentlyRecord) {
        this.addRecentlyRecord = addRecentlyRecord;
    }
}
