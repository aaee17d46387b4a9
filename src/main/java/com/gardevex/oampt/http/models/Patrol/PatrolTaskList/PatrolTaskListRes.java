/*
 * Response wrapper for the task list: data holds a list of PatrolTask entries together with a
 * total count, alongside whatever TKRes defines.
 */
package com.gardevex.oampt.http.models.Patrol.PatrolTaskList;

import com.gardevex.oampt.http.models.Common.PatrolTask;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

public class PatrolTaskListRes extends TKRes {
    public class Data {
        public List<PatrolTask> tasks;
        /**
         * Stored apart from tasks and never derived from its size here.
         */
        public Long total;

        public List<PatrolTask> getTasks() {
            return tasks;
        }

        public Long getTotal() {
            return total;
        }

        public void setTasks(List<PatrolTask> tasks) {
            this.tasks = tasks;
        }

        public void setTotal(Long total) {
            this.total = total;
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
