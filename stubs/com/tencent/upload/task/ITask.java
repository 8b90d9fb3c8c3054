// Stand-in for Tencent Cloud's legacy upload SDK ITask: the task states reported to IUploadTaskListener.
package com.tencent.upload.task;

public interface ITask {
    enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED
    }
}
