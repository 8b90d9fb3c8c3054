/*
 * Handle that build() returns; execute returns an Executable for chaining, and submit returns a
 * Future.
 */
package com.lorratix.baselib.protocal;

import java.util.concurrent.Future;

public interface Executable {
    Executable execute();

    void cancel();

    Future submit();
}
