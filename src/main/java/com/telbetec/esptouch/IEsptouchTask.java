/*
 * Declares execute returning a boolean, executeForResult returning an IEsptouchResult, and
 * interrupt.
 */
package com.telbetec.esptouch;

public interface IEsptouchTask {

    boolean execute() throws RuntimeException;

    IEsptouchResult executeForResult() throws RuntimeException;

    void interrupt();
}
