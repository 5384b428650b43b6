/*
 * Callbacks reporting whether handling a reply succeeded or failed, each passing that reply.
 */
package com.cynovio.qomo.interfaces;

import com.cynovio.qomo.models.Reply;

public interface IReplyHandleListener {
    //处理回复时，处理成功
    void success(Reply reply);
    //处理回复时，操作失败
    void faild(Reply reply);
}
