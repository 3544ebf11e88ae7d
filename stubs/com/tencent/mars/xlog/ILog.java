// Stand-in for Tencent Mars xlog's ILog interface (native logging library, not served).
package com.tencent.mars.xlog;

public interface ILog {

    void setConsoleLogOpen(long instance, boolean open);

    void write(int level, String tag, String msg);

    void flush();
}
