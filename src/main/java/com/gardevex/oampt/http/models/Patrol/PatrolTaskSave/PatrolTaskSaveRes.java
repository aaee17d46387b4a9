/*
 * Response to a save. data carries a draft flag, the task's result and status as enums, an
 * executeAt value and a waiting-task count; each is a wrapper type and stays null when the JSON
 * omits it.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskSave;

import com.google.gson.annotations.JsonAdapter;

import app.model.enums.TaskResult;
import app.model.enums.PatrolTaskStatus;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKRes;

public class PatrolTaskSaveRes extends TKRes {
    /**
     * Unlike PatrolTaskSubmitRes.Data, this Data adds the draft field; the other four fields
     * match.
     */
    public class Data {
        public Boolean draft;
        public Long executeAt;

        /**
         * result and status both pass through EnumAdapter, so their JSON form is whatever that
         * adapter reads and writes rather than Gson's default enum names.
         */
        @JsonAdapter(EnumAdapter.class)
        public TaskResult result;

        @JsonAdapter(EnumAdapter.class)
        public PatrolTaskStatus status;

        public Integer waitingExecuteTaskNumber;

        public Boolean getDraft() {
            return draft;
        }

        public Long getExecuteAt() {
            return executeAt;
        }

        public TaskResult getResult() {
            return result;
        }

        public PatrolTaskStatus getStatus() {
            return status;
        }

        public Integer getWaitingExecuteTaskNumber() {
            return waitingExecuteTaskNumber;
        }

        public void setDraft(Boolean draft) {
            this.draft = draft;
        }

        public void setExecuteAt(Long executeAt) {
            this.executeAt = executeAt;
        }

        public void setResult(TaskResult result) {
            this.result = result;
        }

        public void setStatus(PatrolTaskStatus status) {
            this.status = status;
        }

        public void setWaitingExecuteTaskNumber(Integer waitingExecuteTaskNumber) {
            this.waitingExecuteTaskNumber = waitingExecuteTaskNumber;
        }
    }

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
