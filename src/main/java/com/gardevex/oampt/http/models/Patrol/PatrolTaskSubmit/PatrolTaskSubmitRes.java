/*
 * Response to a submit. data returns an executeAt value, the task's result and status as enums,
 * and a count of tasks still waiting to be executed. It has the same fields as
 * PatrolTaskSaveRes.Data except draft.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskSubmit;

import com.google.gson.annotations.JsonAdapter;

import app.model.enums.TaskResult;
import app.model.enums.PatrolTaskStatus;

import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKRes;

public class PatrolTaskSubmitRes extends TKRes {
    public class Data {
        public Long executeAt;

        /**
         * Both enum fields are converted by EnumAdapter instead of Gson's default name-based enum
         * mapping.
         */
        @JsonAdapter(EnumAdapter.class)
        public TaskResult result;

        @JsonAdapter(EnumAdapter.class)
        public PatrolTaskStatus status;

        /**
         * A boxed Integer, so it is null rather than 0 when the JSON omits it.
         */
        public Integer waitingExecuteTaskNumber;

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
