/*
 * Mutable outcome of a core command: an execution code, the command number and an optional
 * payload. setCmd and setObj return this for chaining, while setExecResult returns nothing.
 */
package com.fenlenia.lsplat.lsdk.core.mode;

/**
 * @Description: Core-SDK 返回给应用层的结果
 */
public class Result {

    private int execResult;
    private int cmd;
    private Object obj;

    public int getCmd() {
        return cmd;
    }

    public int getExecResult() {
        return execResult;
    }

    public Object getObj() {
        return obj;
    }

    public Result setCmd(int cmd) {
        this.cmd = cmd;
        return this;
    }

    public void setExecResult(int execResult) {
        this.execResult = execResult;
    }

    public Result setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    @Override
    public String toString() {
        return "Result{" +
                "execResult=" + execResult +
                ", cmd=" + cmd +
                ", obj=" + obj +
                '}';
    }

    /**
     * Builds a result without a payload in one call, e.g. getFastResult(1, 5) gives execResult 1,
     * cmd 5 and obj null.
     */
    public static Result getFastResult(int execResult, int cmd){
        Result result = new Result();
        result.setExecResult(execResult);
        result.setCmd(cmd);
        return result;
    }
}
